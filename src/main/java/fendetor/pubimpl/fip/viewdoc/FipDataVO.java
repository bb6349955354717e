/*
 * Holds a pk, code and multilingual name as an IBDData record. Level, parent, org and group values
 * are fixed, and only pk, name and code can be set.
 */
package fendetor.pubimpl.fip.viewdoc;

import nc.vo.bd.accessor.IBDData;
import nc.vo.pub.lang.MultiLangText;

/**
 * IBDData需要的自定义对象
 *
 */
public class FipDataVO implements IBDData {

	private static final long serialVersionUID = 1L;
	private String pk;
	private MultiLangText name;
	private String code;

	@Override
	public String getPk() {
		return this.pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setName(MultiLangText name) {
		this.name = name;
	}

	@Override
	public MultiLangText getName() {
		return this.name;
	}

	@Override
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Level is always 0, and setLevel discards its argument.
	 */
	public int getLevel() {
		return 0;
	}

	public String getParentPk() {
		return null;
	}

	public String getPk_org() {
		return null;
	}

	public void setLevel(int level) {

	}

	public String getPk_group() {
		return null;
	}

	/**
	 * Returns this same instance, so changing the result also changes this object.
	 */
	@Override
	public IBDData clone() {
		return this;
	}

}
