/*
 * Persistent row of fip_relation, keyed by pk_relation, linking a source bill to its target bill.
 * Each side has the same fifteen fields under a src_ or des_ prefix. FipBasicRelationVO reads and
 * writes them through names built from the prefix plus a suffix, such as "src_" + "relationid", so
 * a renamed field drops out of those conversions. Those conversions also carry sumflag and
 * batchno, while the saga_ fields and pk_vouchertype are not carried.
 */
package nc.vo.fip.relation;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

/**
 * 来源单据与正式目标单据的关联关系.
 */
public class FipRelationVO extends SuperVO {

	/**
	 * Changing this value makes instances serialised under the old value fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The primary key. getPKFieldName names it, and FipBasicRelationVO moves it to and from its
	 * own pk_relation through get/setPrimaryKey.
	 */
	private String pk_relation;
	/**
	 * Source side: these fifteen fields mirror FipRelationInfoVO's relationID, bill type, group,
	 * org, system, operator, busidate, defdoc1-3 and freedef1-5.
	 */
	private String src_system;
	private String src_group;
	private String src_org;
	private String src_billtype;
	private String src_relationid;
	private String src_operator;
	/**
	 * Typed UFDate because FipBasicRelationVO casts the src_busidate attribute to UFDate. A value
	 * of another type would raise ClassCastException there.
	 */
	private UFDate src_busidate;
	private String src_defdoc1;
	private String src_defdoc2;
	private String src_defdoc3;
	private String src_freedef1;
	private String src_freedef2;
	private String src_freedef3;
	private String src_freedef4;
	private String src_freedef5;
	/**
	 * Target side: the same fifteen fields under des_. When the relation's target info is null, a
	 * FipRelationVO built by FipBasicRelationVO leaves all of these unset.
	 */
	private String des_system;
	private String des_group;
	private String des_org;
	private String des_billtype;
	private String des_relationid;
	private String des_operator;
	private UFDate des_busidate;
	private String des_defdoc1;
	private String des_defdoc2;
	private String des_defdoc3;
	private String des_freedef1;
	private String des_freedef2;
	private String des_freedef3;
	private String des_freedef4;
	private String des_freedef5;
	/**
	 * FipBasicRelationVO's relation conversions copy this in both directions, together with
	 * batchno.
	 */
	private UFBoolean sumflag;
	private String batchno;
	/**
	 * FipBasicRelationVO never reads or writes the two saga_ fields or pk_vouchertype, so values
	 * here do not survive a round trip through it.
	 */
	private String saga_gtxid;
	private String saga_btxid;
	private String pk_vouchertype;

	/**
	 * Static so the table name is available without an instance. getTableName delegates here, so
	 * the two always agree.
	 */
	public static String getDefaultTableName() {
		return "fip_relation";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	/**
	 * Names pk_relation as the key column for this table.
	 */
	@Override
	public String getPKFieldName() {
		return "pk_relation";
	}

	public String getPk_relation() {
		return pk_relation;
	}

	public void setPk_relation(String pk_relation) {
		this.pk_relation = pk_relation;
	}

	public String getSrc_system() {
		return src_system;
	}

	public void setSrc_system(String src_system) {
		this.src_system = src_system;
	}

	public String getSrc_group() {
		return src_group;
	}

	public void setSrc_group(String src_group) {
		this.src_group = src_group;
	}

	public String getSrc_org() {
		return src_org;
	}

	public void setSrc_org(String src_org) {
		this.src_org = src_org;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getSrc_relationid() {
		return src_relationid;
	}

	public void setSrc_relationid(String src_relationid) {
		this.src_relationid = src_relationid;
	}

	public String getSrc_operator() {
		return src_operator;
	}

	public void setSrc_operator(String src_operator) {
		this.src_operator = src_operator;
	}

	public UFDate getSrc_busidate() {
		return src_busidate;
	}

	public void setSrc_busidate(UFDate src_busidate) {
		this.src_busidate = src_busidate;
	}

	public String getSrc_defdoc1() {
		return src_defdoc1;
	}

	public void setSrc_defdoc1(String src_defdoc1) {
		this.src_defdoc1 = src_defdoc1;
	}

	public String getSrc_defdoc2() {
		return src_defdoc2;
	}

	public void setSrc_defdoc2(String src_defdoc2) {
		this.src_defdoc2 = src_defdoc2;
	}

	public String getSrc_defdoc3() {
		return src_defdoc3;
	}

	public void setSrc_defdoc3(String src_defdoc3) {
		this.src_defdoc3 = src_defdoc3;
	}

	public String getSrc_freedef1() {
		return src_freedef1;
	}

	public void setSrc_freedef1(String src_freedef1) {
		this.src_freedef1 = src_freedef1;
	}

	public String getSrc_freedef2() {
		return src_freedef2;
	}

	public void setSrc_freedef2(String src_freedef2) {
		this.src_freedef2 = src_freedef2;
	}

	public String getSrc_freedef3() {
		return src_freedef3;
	}

	public void setSrc_freedef3(String src_freedef3) {
		this.src_freedef3 = src_freedef3;
	}

	public String getSrc_freedef4() {
		return src_freedef4;
	}

	public void setSrc_freedef4(String src_freedef4) {
		this.src_freedef4 = src_freedef4;
	}

	public String getSrc_freedef5() {
		return src_freedef5;
	}

	public void setSrc_freedef5(String src_freedef5) {
		this.src_freedef5 = src_freedef5;
	}

	public String getDes_system() {
		return des_system;
	}

	public void setDes_system(String des_system) {
		this.des_system = des_system;
	}

	public String getDes_group() {
		return des_group;
	}

	public void setDes_group(String des_group) {
		this.des_group = des_group;
	}

	public String getDes_org() {
		return des_org;
	}

	public void setDes_org(String des_org) {
		this.des_org = des_org;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getDes_relationid() {
		return des_relationid;
	}

	public void setDes_relationid(String des_relationid) {
		this.des_relationid = des_relationid;
	}

	public String getDes_operator() {
		return des_operator;
	}

	public void setDes_operator(String des_operator) {
		this.des_operator = des_operator;
	}

	public UFDate getDes_busidate() {
		return des_busidate;
	}

	public void setDes_busidate(UFDate des_busidate) {
		this.des_busidate = des_busidate;
	}

	public String getDes_defdoc1() {
		return des_defdoc1;
	}

	public void setDes_defdoc1(String des_defdoc1) {
		this.des_defdoc1 = des_defdoc1;
	}

	public String getDes_defdoc2() {
		return des_defdoc2;
	}

	public void setDes_defdoc2(String des_defdoc2) {
		this.des_defdoc2 = des_defdoc2;
	}

	public String getDes_defdoc3() {
		return des_defdoc3;
	}

	public void setDes_defdoc3(String des_defdoc3) {
		this.des_defdoc3 = des_defdoc3;
	}

	public String getDes_freedef1() {
		return des_freedef1;
	}

	public void setDes_freedef1(String des_freedef1) {
		this.des_freedef1 = des_freedef1;
	}

	public String getDes_freedef2() {
		return des_freedef2;
	}

	public void setDes_freedef2(String des_freedef2) {
		this.des_freedef2 = des_freedef2;
	}

	public String getDes_freedef3() {
		return des_freedef3;
	}

	public void setDes_freedef3(String des_freedef3) {
		this.des_freedef3 = des_freedef3;
	}

	public String getDes_freedef4() {
		return des_freedef4;
	}

	public void setDes_freedef4(String des_freedef4) {
		this.des_freedef4 = des_freedef4;
	}

	public String getDes_freedef5() {
		return des_freedef5;
	}

	public void setDes_freedef5(String des_freedef5) {
		this.des_freedef5 = des_freedef5;
	}

	/**
	 * A UFBoolean rather than a boolean, so it is null until set instead of false.
	 */
	public UFBoolean getSumflag() {
		return sumflag;
	}

	public void setSumflag(UFBoolean sumflag) {
		this.sumflag = sumflag;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getSaga_gtxid() {
		return saga_gtxid;
	}

	public void setSaga_gtxid(String saga_gtxid) {
		this.saga_gtxid = saga_gtxid;
	}

	public String getSaga_btxid() {
		return saga_btxid;
	}

	public void setSaga_btxid(String saga_btxid) {
		this.saga_btxid = saga_btxid;
	}

	public String getPk_vouchertype() {
		return pk_vouchertype;
	}

	public void setPk_vouchertype(String pk_vouchertype) {
		this.pk_vouchertype = pk_vouchertype;
	}
}
