/*
 * Serializable bean that holds one row of the book difference detail. Source-side fields describe
 * the bill. The paired fields with suffix 1 and 2 hold the same kind of information for the first
 * and second target book. Values are only stored and returned through getters and setters.
 */
package nc.vo.fip.accbook;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

/**
 * 账簿差异明细：一张来源单据在主账簿(1)与报告账簿(2)中的凭证关联.
 */
public class AccbookDifferDetailVO implements Serializable {

	/**
	 * Fixed at 1L, so deserialisation checks this value instead of a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Source identity: system, bill type, type code and relation id of the bill being compared.
	 */
	private String src_system;
	private String src_billtype;
	private String src_billtypecode;
	private String src_relationid;
	private String src_org;
	private UFDate src_busidate;
	/**
	 * Only source free fields 1 and 3 are carried; there is no field for 2.
	 */
	private String src_freedef1;
	private String src_freedef3;
	/**
	 * Target system, bill type and type code carry no suffix, so one row assumes both books share
	 * them.
	 */
	private String des_system;
	private String des_billtype;
	private String des_billtypecode;
	/**
	 * Organisation, relation id, business date, free field and relation key each come in a pair,
	 * one value per target book.
	 */
	private String des_org1;
	private String des_org2;
	private String des_relationid1;
	private String des_relationid2;
	private UFDate des_busidate1;
	private UFDate des_busidate2;
	/**
	 * The last digit names the book, not the field: des_freedef1_1 is free field 1 of book 1, and
	 * des_freedef1_2 is the same field of book 2.
	 */
	private String des_freedef1_1;
	private String des_freedef1_2;
	/**
	 * Relation record keys for the two books, paired in the same order as the suffixed target
	 * fields.
	 */
	private String pk_relation1;
	private String pk_relation2;

	public String getSrc_system() {
		return src_system;
	}

	public void setSrc_system(String src_system) {
		this.src_system = src_system;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getSrc_billtypecode() {
		return src_billtypecode;
	}

	public void setSrc_billtypecode(String src_billtypecode) {
		this.src_billtypecode = src_billtypecode;
	}

	public String getSrc_relationid() {
		return src_relationid;
	}

	public void setSrc_relationid(String src_relationid) {
		this.src_relationid = src_relationid;
	}

	public String getSrc_org() {
		return src_org;
	}

	public void setSrc_org(String src_org) {
		this.src_org = src_org;
	}

	/**
	 * UFDate values are returned exactly as stored, with no defensive copy.
	 */
	public UFDate getSrc_busidate() {
		return src_busidate;
	}

	public void setSrc_busidate(UFDate src_busidate) {
		this.src_busidate = src_busidate;
	}

	public String getSrc_freedef1() {
		return src_freedef1;
	}

	public void setSrc_freedef1(String src_freedef1) {
		this.src_freedef1 = src_freedef1;
	}

	public String getSrc_freedef3() {
		return src_freedef3;
	}

	public void setSrc_freedef3(String src_freedef3) {
		this.src_freedef3 = src_freedef3;
	}

	public String getDes_system() {
		return des_system;
	}

	public void setDes_system(String des_system) {
		this.des_system = des_system;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getDes_billtypecode() {
		return des_billtypecode;
	}

	public void setDes_billtypecode(String des_billtypecode) {
		this.des_billtypecode = des_billtypecode;
	}

	public String getDes_org1() {
		return des_org1;
	}

	public void setDes_org1(String des_org1) {
		this.des_org1 = des_org1;
	}

	public String getDes_org2() {
		return des_org2;
	}

	public void setDes_org2(String des_org2) {
		this.des_org2 = des_org2;
	}

	public String getDes_relationid1() {
		return des_relationid1;
	}

	public void setDes_relationid1(String des_relationid1) {
		this.des_relationid1 = des_relationid1;
	}

	public String getDes_relationid2() {
		return des_relationid2;
	}

	public void setDes_relationid2(String des_relationid2) {
		this.des_relationid2 = des_relationid2;
	}

	public UFDate getDes_busidate1() {
		return des_busidate1;
	}

	/**
	 * Setters assign without any check, so null on one side of a pair is accepted as is.
	 */
	public void setDes_busidate1(UFDate des_busidate1) {
		this.des_busidate1 = des_busidate1;
	}

	public UFDate getDes_busidate2() {
		return des_busidate2;
	}

	public void setDes_busidate2(UFDate des_busidate2) {
		this.des_busidate2 = des_busidate2;
	}

	public String getDes_freedef1_1() {
		return des_freedef1_1;
	}

	public void setDes_freedef1_1(String des_freedef1_1) {
		this.des_freedef1_1 = des_freedef1_1;
	}

	public String getDes_freedef1_2() {
		return des_freedef1_2;
	}

	public void setDes_freedef1_2(String des_freedef1_2) {
		this.des_freedef1_2 = des_freedef1_2;
	}

	public String getPk_relation1() {
		return pk_relation1;
	}

	/**
	 * Both relation keys are plain strings; nothing here ties them to the matching des_relationid
	 * values.
	 */
	public void setPk_relation1(String pk_relation1) {
		this.pk_relation1 = pk_relation1;
	}

	public String getPk_relation2() {
		return pk_relation2;
	}

	public void setPk_relation2(String pk_relation2) {
		this.pk_relation2 = pk_relation2;
	}
}
