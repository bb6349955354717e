/*
 * Persistent body row of a transaction bill, mapped to table fip_txbill_b with key pk_txitem and
 * parent key pk_txbill, which is how SuperVO-based persistence links rows to their TXBillVO head.
 * TxBillUtil creates these rows with a source row key, a row number and dr 0, and removes them by
 * a subquery on the head table.
 */
package nc.vo.fip.txbill;

import nc.vo.pub.SuperVO;

/**
 * 交易单据（中间表）表体行，srcitemid 为来源单据的表体行主键.
 */
public class TXBillItemVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_txitem;
	private String pk_txbill;
	/**
	 * TxBillUtil does not set group, org or org version on rows; a body mapping entry naming one
	 * of them can fill it.
	 */
	private String pk_group;
	private String pk_org;
	private String pk_org_v;
	/**
	 * Row number as a string; TxBillUtil fills it with 1-based positions, so the third source row
	 * gets "3".
	 */
	private String rowno;
	private String srcitemid;
	/**
	 * Boxed delete flag, null until set; TxBillUtil creates rows with 0.
	 */
	private Integer dr;
	private String ts;

	/**
	 * Static so TxBillUtil can name the table in SQL without an instance; getTableName delegates
	 * here so both always return the same name.
	 */
	public static String getDefaultTableName() {
		return "fip_txbill_b";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_txitem";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_txbill";
	}

	public String getPk_txitem() {
		return pk_txitem;
	}

	public void setPk_txitem(String pk_txitem) {
		this.pk_txitem = pk_txitem;
	}

	public String getPk_txbill() {
		return pk_txbill;
	}

	public void setPk_txbill(String pk_txbill) {
		this.pk_txbill = pk_txbill;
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

	public String getPk_org_v() {
		return pk_org_v;
	}

	public void setPk_org_v(String pk_org_v) {
		this.pk_org_v = pk_org_v;
	}

	public String getRowno() {
		return rowno;
	}

	public void setRowno(String rowno) {
		this.rowno = rowno;
	}

	public String getSrcitemid() {
		return srcitemid;
	}

	public void setSrcitemid(String srcitemid) {
		this.srcitemid = srcitemid;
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
