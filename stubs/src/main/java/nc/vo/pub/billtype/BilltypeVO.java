/* Stand-in for the host platform's bill type (table bd_billtype): read and written in the host tables. */
package nc.vo.pub.billtype;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 单据类型.
 */
public class BilltypeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_billtypeid;
	private String pk_billtypecode;
	private String pk_group;
	private String pk_org;
	private String billtypename;
	private String systemcode;
	private String parentbilltype;
	private String component;
	private UFBoolean istransaction;
	private UFBoolean isaccount;
	private UFBoolean isapprovebill;
	private UFBoolean isLightBill;

	public static String getDefaultTableName() {
		return "bd_billtype";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_billtypeid";
	}

	public String getPk_billtypeid() {
		return pk_billtypeid;
	}

	public void setPk_billtypeid(String pk_billtypeid) {
		this.pk_billtypeid = pk_billtypeid;
	}

	public String getPk_billtypecode() {
		return pk_billtypecode;
	}

	public void setPk_billtypecode(String pk_billtypecode) {
		this.pk_billtypecode = pk_billtypecode;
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

	public String getBilltypename() {
		return billtypename;
	}

	public void setBilltypename(String billtypename) {
		this.billtypename = billtypename;
	}

	public String getSystemcode() {
		return systemcode;
	}

	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}

	public String getParentbilltype() {
		return parentbilltype;
	}

	public void setParentbilltype(String parentbilltype) {
		this.parentbilltype = parentbilltype;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public UFBoolean getIstransaction() {
		return istransaction;
	}

	public void setIstransaction(UFBoolean istransaction) {
		this.istransaction = istransaction;
	}

	public UFBoolean getIsaccount() {
		return isaccount;
	}

	public void setIsaccount(UFBoolean isaccount) {
		this.isaccount = isaccount;
	}

	public UFBoolean getIsapprovebill() {
		return isapprovebill;
	}

	public void setIsapprovebill(UFBoolean isapprovebill) {
		this.isapprovebill = isapprovebill;
	}

	public UFBoolean getIsLightBill() {
		return isLightBill;
	}

	public void setIsLightBill(UFBoolean isLightBill) {
		this.isLightBill = isLightBill;
	}

	public String getBilltypenameOfCurrLang() {
		return billtypename;
	}
}
