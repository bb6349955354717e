/* Stand-in for the host platform's metadata entity (a row of md_class with its md_property rows). */
package nc.md.model;

import java.util.List;

import nc.md.common.AssociationKind;
import nc.md.model.type.IType;

public interface IBean extends IType {
	String getName();

	String getRefModelName();

	/** The entity's value-object class. */
	String getFullClassName();

	ITable getTable();

	List<IAttribute> getAttributesOfModel();

	/** Entities reached through attributes of the given association kind; multiplicity 1 (one) or 2 (many). */
	List<IBean> getRelatedEntities(AssociationKind kind, int multiplicity);
}
