/*
 * Header whose attributes are kept in one map keyed by item code; it reads names, values and the
 * primary key from the same entries, as the body row class does.
 */
package nc.vo.fip.pfxx;

import java.util.LinkedHashMap;
import java.util.Map;

import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 外部交换单据表头：属性按单据项目编码动态保存
 */
public class EAIImportBillHeadVO extends CircularlyAccessibleValueObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order holds until setValues swaps in another map; a null map there makes every
	 * later accessor throw NullPointerException.
	 */
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Map<String, Object> getValues() {
		return values;
	}

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}

	@Override
	public String[] getAttributeNames() {
		return values.keySet().toArray(new String[0]);
	}

	@Override
	public Object getAttributeValue(String name) {
		return values.get(name);
	}

	@Override
	public void setAttributeValue(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * A missing "primaryKey" entry gives null; any other value is returned through toString.
	 */
	@Override
	public String getPrimaryKey() {
		Object pk = values.get("primaryKey");
		return pk == null ? null : pk.toString();
	}
}
