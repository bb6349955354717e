/*
 * Describes one registered bill type: the bill type key, several class names given as strings,
 * organization and class entity identifiers, and three defdoc slots. Fields are stored and
 * returned unchanged, with no checks. The table and primary-key names are constants returned by
 * the overrides. Nothing here loads or instantiates the named classes; the strings are only
 * carried.
 */
package nc.vo.fip.billregister;

import nc.vo.pub.SuperVO;

/**
 * 单据注册：会计平台登记的单据类型及其处理类、组织与档案实体.
 */
public class BillRegisterVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. getPKFieldName returns this field's name as a literal, so a rename must change
	 * both.
	 */
	private String pk_billregister;
	private String pk_billtype;
	/**
	 * desbillservclass through voucherdataprocessclass are held as plain strings, and a misspelled
	 * class name is not detected anywhere in this class.
	 */
	private String desbillservclass;
	private String billsumclass;
	private String desbillsumclass;
	private String billreflectclass;
	private String voucherdataprocessclass;
	private String org_ctrl_entity1;
	private String org_entity_id;
	private String class_entity_id;
	/**
	 * defdoc1 to defdoc3 are three independent slots. Setting one leaves the others as they were,
	 * which is null until they are set.
	 */
	private String defdoc1;
	private String defdoc2;
	private String defdoc3;

	/**
	 * Static, so callers can name the table without an instance; getTableName simply returns this.
	 */
	public static String getDefaultTableName() {
		return "fip_billregister";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_billregister";
	}

	public String getPk_billregister() {
		return pk_billregister;
	}

	public void setPk_billregister(String pk_billregister) {
		this.pk_billregister = pk_billregister;
	}

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getDesbillservclass() {
		return desbillservclass;
	}

	public void setDesbillservclass(String desbillservclass) {
		this.desbillservclass = desbillservclass;
	}

	public String getBillsumclass() {
		return billsumclass;
	}

	public void setBillsumclass(String billsumclass) {
		this.billsumclass = billsumclass;
	}

	public String getDesbillsumclass() {
		return desbillsumclass;
	}

	public void setDesbillsumclass(String desbillsumclass) {
		this.desbillsumclass = desbillsumclass;
	}

	public String getBillreflectclass() {
		return billreflectclass;
	}

	public void setBillreflectclass(String billreflectclass) {
		this.billreflectclass = billreflectclass;
	}

	public String getVoucherdataprocessclass() {
		return voucherdataprocessclass;
	}

	public void setVoucherdataprocessclass(String voucherdataprocessclass) {
		this.voucherdataprocessclass = voucherdataprocessclass;
	}

	public String getOrg_ctrl_entity1() {
		return org_ctrl_entity1;
	}

	public void setOrg_ctrl_entity1(String org_ctrl_entity1) {
		this.org_ctrl_entity1 = org_ctrl_entity1;
	}

	public String getOrg_entity_id() {
		return org_entity_id;
	}

	public void setOrg_entity_id(String org_entity_id) {
		this.org_entity_id = org_entity_id;
	}

	public String getClass_entity_id() {
		return class_entity_id;
	}

	public void setClass_entity_id(String class_entity_id) {
		this.class_entity_id = class_entity_id;
	}

	public String getDefdoc1() {
		return defdoc1;
	}

	public void setDefdoc1(String defdoc1) {
		this.defdoc1 = defdoc1;
	}

	public String getDefdoc2() {
		return defdoc2;
	}

	public void setDefdoc2(String defdoc2) {
		this.defdoc2 = defdoc2;
	}

	public String getDefdoc3() {
		return defdoc3;
	}

	public void setDefdoc3(String defdoc3) {
		this.defdoc3 = defdoc3;
	}
}
