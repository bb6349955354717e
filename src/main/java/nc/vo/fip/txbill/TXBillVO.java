/*
 * Persistent head of a transaction bill in table fip_txbill_h keyed by pk_txbill, holding the
 * source relation id, group and org keys, bill type references, operator, money, bill numbers,
 * business date and audit fields. TxBillUtil fills it from a message, reads busidate by relationid
 * to choose the yearly tables, and deletes by relationid with dr = 1. Money and dates use the
 * platform's UF types, while ts is a plain string.
 */
package nc.vo.fip.txbill;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

import nc.vo.pub.SuperVO;

/**
 * 交易单据（中间表）表头：按来源单据关系 relationid 保存的来源单据数据.
 */
public class TXBillVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_txbill;
	/**
	 * TxBillUtil matches ids against this column both when deriving table years and when deleting
	 * physically.
	 */
	private String relationid;
	private String pk_group;
	private String pk_org;
	private String pk_org_v;
	private String pk_system;
	/**
	 * Set by TxBillUtil to the id of the looked-up BilltypeVO, not copied from the message.
	 */
	private String pk_billtypeid;
	/**
	 * TxBillUtil sets neither source type id directly; a head mapping entry naming one of them can
	 * fill it.
	 */
	private String pk_srcbilltypeid;
	private String pk_srctradetypeid;
	private String pk_operator;
	/**
	 * Not set directly by TxBillUtil; filled when a head mapping entry targets billmoney.
	 */
	private UFDouble billmoney;
	private String billexplain;
	/**
	 * Source bill number and id are not set directly by TxBillUtil; matching head mapping entries
	 * fill them.
	 */
	private String srcbillno;
	private String srcbillid;
	private String billno;
	/**
	 * Its local year, turned into a string, becomes the split-table dimension in TxBillUtil; heads
	 * with a null busidate are left out by that query.
	 */
	private UFDate busidate;
	private String billmaker;
	private String creator;
	private UFDateTime creationtime;
	private UFDateTime modifiedtime;
	private String modifier;
	/**
	 * Boxed delete flag: TxBillUtil creates heads with 0, and delAggTXBillDataByDr physically
	 * removes heads with 1 together with their body rows.
	 */
	private Integer dr;
	/**
	 * Timestamp held as a string here, unlike creationtime and modifiedtime.
	 */
	private String ts;

	/**
	 * Static so TxBillUtil can build SQL with the table name; getTableName delegates here.
	 */
	public static String getDefaultTableName() {
		return "fip_txbill_h";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_txbill";
	}

	public String getPk_txbill() {
		return pk_txbill;
	}

	public void setPk_txbill(String pk_txbill) {
		this.pk_txbill = pk_txbill;
	}

	public String getRelationid() {
		return relationid;
	}

	public void setRelationid(String relationid) {
		this.relationid = relationid;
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

	public String getPk_system() {
		return pk_system;
	}

	public void setPk_system(String pk_system) {
		this.pk_system = pk_system;
	}

	public String getPk_billtypeid() {
		return pk_billtypeid;
	}

	public void setPk_billtypeid(String pk_billtypeid) {
		this.pk_billtypeid = pk_billtypeid;
	}

	public String getPk_srcbilltypeid() {
		return pk_srcbilltypeid;
	}

	public void setPk_srcbilltypeid(String pk_srcbilltypeid) {
		this.pk_srcbilltypeid = pk_srcbilltypeid;
	}

	public String getPk_srctradetypeid() {
		return pk_srctradetypeid;
	}

	public void setPk_srctradetypeid(String pk_srctradetypeid) {
		this.pk_srctradetypeid = pk_srctradetypeid;
	}

	public String getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(String pk_operator) {
		this.pk_operator = pk_operator;
	}

	public UFDouble getBillmoney() {
		return billmoney;
	}

	public void setBillmoney(UFDouble billmoney) {
		this.billmoney = billmoney;
	}

	public String getBillexplain() {
		return billexplain;
	}

	public void setBillexplain(String billexplain) {
		this.billexplain = billexplain;
	}

	public String getSrcbillno() {
		return srcbillno;
	}

	public void setSrcbillno(String srcbillno) {
		this.srcbillno = srcbillno;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public UFDate getBusidate() {
		return busidate;
	}

	public void setBusidate(UFDate busidate) {
		this.busidate = busidate;
	}

	public String getBillmaker() {
		return billmaker;
	}

	public void setBillmaker(String billmaker) {
		this.billmaker = billmaker;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public UFDateTime getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(UFDateTime creationtime) {
		this.creationtime = creationtime;
	}

	public UFDateTime getModifiedtime() {
		return modifiedtime;
	}

	public void setModifiedtime(UFDateTime modifiedtime) {
		this.modifiedtime = modifiedtime;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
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


	public String getSrcbillid() {
		return srcbillid;
	}

	public void setSrcbillid(String srcbillid) {
		this.srcbillid = srcbillid;
	}
}
