/* Stand-in for the base-data module's accessor visibility helper (only named as a return type). */
package nc.pubitf.bd.accessor;

public interface IAccessorVisibleUtil {
}
