/* Stand-in for the base-data module's doc interface: its name serves as the key of an entity's mapping of doc fields (code, name, ...). */
package nc.vo.bd.meta;

public interface IBDObject {
}
