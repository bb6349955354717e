/* Stand-in for the host platform's metadata type: its id, display name and kind (201 entity, 203 enum, 305 reference). */
package nc.md.model.type;

public interface IType {
	String getID();

	String getDisplayName();

	int getTypeType();
}
