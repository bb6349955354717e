/* Stand-in for the host platform's metadata attribute (md_property). */
package nc.md.model;

import nc.md.model.type.IType;

public interface IAttribute {
	String getName();

	String getDisplayName();

	IType getDataType();

	/** The association the attribute stands for, null for a plain attribute. */
	IAssociation getAssociation();
}
