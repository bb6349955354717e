/* Stand-in for the host platform's reference type: an attribute that refers to an entity. */
package nc.md.model.type.impl;

import nc.md.model.IBean;
import nc.md.model.type.IType;

public class RefType implements IType {
	private final IBean refType;

	public RefType(IBean refType) {
		this.refType = refType;
	}

	public IBean getRefType() {
		return refType;
	}

	@Override
	public String getID() {
		return refType.getID();
	}

	@Override
	public String getDisplayName() {
		return refType.getDisplayName();
	}

	@Override
	public int getTypeType() {
		return 305;
	}
}
