/*
 * Stand-in for the host platform's persistent value object. A VO names its table, its
 * primary-key field and, for a body row, its parent key (getTableName, getPKFieldName,
 * getParentPKFieldName); its attributes are its bean properties of value types.
 */
package nc.vo.pub;

import standin.Values;

public abstract class SuperVO extends CircularlyAccessibleValueObject {
	private static final long serialVersionUID = 1L;

	public String getTableName() {
		return null;
	}

	public String getPKFieldName() {
		return null;
	}

	public String getParentPKFieldName() {
		return null;
	}

	@Override
	public String getPrimaryKey() {
		Object key = getAttributeValue(getPKFieldName());
		return key == null ? null : key.toString();
	}

	public void setPrimaryKey(String key) {
		setAttributeValue(getPKFieldName(), key);
	}

	@Override
	public String[] getAttributeNames() {
		return Values.attributeNames(getClass());
	}

	@Override
	public Object getAttributeValue(String name) {
		return Values.get(this, name);
	}

	@Override
	public void setAttributeValue(String name, Object value) {
		Values.set(this, name, value);
	}
}
