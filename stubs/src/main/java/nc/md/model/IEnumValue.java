/* Stand-in for the host platform's metadata enum value (md_enumvalue). */
package nc.md.model;

public interface IEnumValue {
	String getName();

	String getValue();
}
