/*
 * Stand-in for the receivables module's bill line (table ar_recitem).
 */
package nc.vo.arap.receivable;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

public class ReceivableBillItemVO extends SuperVO {
	private static final long serialVersionUID = 1L;
	private String pk_recitem;
	private String pk_recbill;
	private Integer rowno;
	private String subjcode;
	private UFDouble money_de;
	private String scomment;
	private String pk_deptid;
	private Integer dr;
	private String ts;

	@Override
	public String getTableName() {
		return "ar_recitem";
	}

	@Override
	public String getPKFieldName() {
		return "pk_recitem";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_recbill";
	}

	public String getPk_recitem() {
		return pk_recitem;
	}

	public void setPk_recitem(String pk_recitem) {
		this.pk_recitem = pk_recitem;
	}

	public String getPk_recbill() {
		return pk_recbill;
	}

	public void setPk_recbill(String pk_recbill) {
		this.pk_recbill = pk_recbill;
	}

	public Integer getRowno() {
		return rowno;
	}

	public void setRowno(Integer rowno) {
		this.rowno = rowno;
	}

	public String getSubjcode() {
		return subjcode;
	}

	public void setSubjcode(String subjcode) {
		this.subjcode = subjcode;
	}

	public UFDouble getMoney_de() {
		return money_de;
	}

	public void setMoney_de(UFDouble money_de) {
		this.money_de = money_de;
	}

	public String getScomment() {
		return scomment;
	}

	public void setScomment(String scomment) {
		this.scomment = scomment;
	}

	public String getPk_deptid() {
		return pk_deptid;
	}

	public void setPk_deptid(String pk_deptid) {
		this.pk_deptid = pk_deptid;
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
