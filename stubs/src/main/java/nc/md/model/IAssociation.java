/* Stand-in for the host platform's metadata association of an attribute. */
package nc.md.model;

import nc.md.common.AssociationKind;

public interface IAssociation {
	AssociationKind getType();
}
