/* Stand-in for the host platform's enum type: a row of md_class (classtype 203) with its md_enumvalue rows. */
package nc.md.model.type.impl;

import java.util.List;

import nc.md.model.IEnumValue;
import nc.md.model.type.IType;

public class EnumType implements IType {
	private final String id;

	private final String displayName;

	private final List<IEnumValue> enumValues;

	public EnumType(String id, String displayName, List<IEnumValue> enumValues) {
		this.id = id;
		this.displayName = displayName;
		this.enumValues = enumValues;
	}

	public List<IEnumValue> getEnumValues() {
		return enumValues;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getTypeType() {
		return 203;
	}
}
