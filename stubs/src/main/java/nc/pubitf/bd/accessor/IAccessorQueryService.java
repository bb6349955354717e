/* Stand-in for the base-data module's accessor query service (only named as a return type). */
package nc.pubitf.bd.accessor;

public interface IAccessorQueryService {
}
