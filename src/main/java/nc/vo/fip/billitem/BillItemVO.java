/*
 * Persistent SuperVO row of fip_billitem, keyed by pk_billitem. It describes one attribute of a
 * bill type for an organisation: its code, six display names, document type, entity attribute and
 * six explanations. The table name comes from one static method that getTableName reuses.
 */
package nc.vo.fip.billitem;

import nc.vo.pub.SuperVO;

/**
 * 单据项目：单据类型的表头（位置1）、表体（位置2）属性.
 */
public class BillItemVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_billitem;
	private String pk_billtype;
	private String pk_org;
	/**
	 * Boxed, so an unset position reads as null rather than either of the values 1 or 2.
	 */
	private Integer position;
	/**
	 * attrcode is the attribute's code, kept apart from its display names.
	 */
	private String attrcode;
	/**
	 * attrname and attrname2 to attrname6 form six independent name slots; any of them may be
	 * null.
	 */
	private String attrname;
	private String attrname2;
	private String attrname3;
	private String attrname4;
	private String attrname5;
	private String attrname6;
	/**
	 * doctype is a free string, with no check against any document list here.
	 */
	private String doctype;
	/**
	 * Same field name as in BillFactorVO, also stored as free text.
	 */
	private String entity_attr;
	/**
	 * explanation and explanation2 to explanation6 follow the same six-slot pattern as the names.
	 */
	private String explanation;
	private String explanation2;
	private String explanation3;
	private String explanation4;
	private String explanation5;
	private String explanation6;

	public static String getDefaultTableName() {
		return "fip_billitem";
	}

	@Override
	public String getTableName() {
		// Delegating keeps the table name in one place, getDefaultTableName.
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		// Matches the pk_billitem field name; rename both together.
		return "pk_billitem";
	}

	public String getPk_billitem() {
		return pk_billitem;
	}

	public void setPk_billitem(String pk_billitem) {
		this.pk_billitem = pk_billitem;
	}

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public Integer getPosition() {
		return position;
	}

	/**
	 * Accepts any Integer, including values other than 1 and 2, and null.
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public void setAttrcode(String attrcode) {
		this.attrcode = attrcode;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public String getAttrname2() {
		return attrname2;
	}

	public void setAttrname2(String attrname2) {
		this.attrname2 = attrname2;
	}

	public String getAttrname3() {
		return attrname3;
	}

	public void setAttrname3(String attrname3) {
		this.attrname3 = attrname3;
	}

	public String getAttrname4() {
		return attrname4;
	}

	public void setAttrname4(String attrname4) {
		this.attrname4 = attrname4;
	}

	public String getAttrname5() {
		return attrname5;
	}

	public void setAttrname5(String attrname5) {
		this.attrname5 = attrname5;
	}

	public String getAttrname6() {
		return attrname6;
	}

	/**
	 * Last of the six name slots.
	 */
	public void setAttrname6(String attrname6) {
		this.attrname6 = attrname6;
	}

	public String getDoctype() {
		return doctype;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

	public String getEntity_attr() {
		return entity_attr;
	}

	public void setEntity_attr(String entity_attr) {
		this.entity_attr = entity_attr;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getExplanation2() {
		return explanation2;
	}

	public void setExplanation2(String explanation2) {
		this.explanation2 = explanation2;
	}

	public String getExplanation3() {
		return explanation3;
	}

	public void setExplanation3(String explanation3) {
		this.explanation3 = explanation3;
	}

	public String getExplanation4() {
		return explanation4;
	}

	public void setExplanation4(String explanation4) {
		this.explanation4 = explanation4;
	}

	public String getExplanation5() {
		return explanation5;
	}

	public void setExplanation5(String explanation5) {
		this.explanation5 = explanation5;
	}

	public String getExplanation6() {
		return explanation6;
	}

	/**
	 * Last of the six explanation slots; as with every accessor here, no validation or copying
	 * happens.
	 */
	public void setExplanation6(String explanation6) {
		this.explanation6 = explanation6;
	}
}
