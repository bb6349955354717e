/*
 * Serializable holder for one bill field found during mapping analysis. It records the template,
 * source and target bill types, group and organisation the field belongs to. It only stores
 * values; each field is a String and is null until set.
 */
package nc.vo.fip.report;

import java.io.Serializable;

/**
 * 映射分析：模板（T）、组织规则（O）、单据要素（F）用到的单据字段.
 */
public class FieldReportVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String des_billtype;
	private String fieldcode;
	private String pk_group;
	private String pk_org;
	private String pk_template;
	private String src_billtype;
	/**
	 * A plain String with no check on its contents. Nothing in this class restricts it to
	 * particular values.
	 */
	private String station;

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getFieldcode() {
		return fieldcode;
	}

	public void setFieldcode(String fieldcode) {
		this.fieldcode = fieldcode;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_template() {
		return pk_template;
	}

	public void setPk_template(String pk_template) {
		this.pk_template = pk_template;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}
}
