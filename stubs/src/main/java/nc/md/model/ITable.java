/* Stand-in for the host platform's metadata table of an entity. */
package nc.md.model;

public interface ITable {
	String getName();

	String getPrimaryKeyName();
}
