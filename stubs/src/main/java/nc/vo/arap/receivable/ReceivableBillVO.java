/*
 * Stand-in for the receivables module's bill head (table ar_recbill), a source bill.
 */
package nc.vo.arap.receivable;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class ReceivableBillVO extends SuperVO {
	private static final long serialVersionUID = 1L;
	private String pk_recbill;
	private String pk_group;
	private String pk_org;
	private String pk_billtype;
	private String billno;
	private UFDate billdate;
	private String customer;
	private UFDouble money;
	private String scomment;
	private Integer dr;
	private String ts;

	@Override
	public String getTableName() {
		return "ar_recbill";
	}

	@Override
	public String getPKFieldName() {
		return "pk_recbill";
	}

	public String getPk_recbill() {
		return pk_recbill;
	}

	public void setPk_recbill(String pk_recbill) {
		this.pk_recbill = pk_recbill;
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

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public UFDate getBilldate() {
		return billdate;
	}

	public void setBilldate(UFDate billdate) {
		this.billdate = billdate;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public UFDouble getMoney() {
		return money;
	}

	public void setMoney(UFDouble money) {
		this.money = money;
	}

	public String getScomment() {
		return scomment;
	}

	public void setScomment(String scomment) {
		this.scomment = scomment;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
