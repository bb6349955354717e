/*
 * Holds one platform setting for a source and target bill type pair within a group. It carries a
 * sum flag, two integer generation settings, a filter formula string and two further fields.
 * Values are stored unchanged with no validation. ConfigVOComparator sorts these records by
 * src_billtype, then des_billtype.
 */
package nc.vo.fip.config;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDateTime;

/**
 * 平台设置：来源单据到目标单据的生成方式、生成标志与汇总标志.
 */
public class ConfigVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_config;
	private String pk_group;
	/**
	 * First sort key for ConfigVOComparator, followed by des_billtype; that comparator puts null
	 * before any value.
	 */
	private String src_billtype;
	private String des_billtype;
	/**
	 * UFBoolean, so null is a third state alongside true and false.
	 */
	private UFBoolean issum;
	/**
	 * generatemode and generateflag are boxed Integers with no range check. They are null when
	 * unset, and unboxing null throws NullPointerException.
	 */
	private Integer generatemode;
	private Integer generateflag;
	/**
	 * Kept as raw text; nothing here parses or checks it.
	 */
	private String leachformula;
	private Integer dr;
	private UFDateTime ts;

	public static String getDefaultTableName() {
		return "fip_config";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_config";
	}

	public String getPk_config() {
		return pk_config;
	}

	public void setPk_config(String pk_config) {
		this.pk_config = pk_config;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public UFBoolean getIssum() {
		return issum;
	}

	public void setIssum(UFBoolean issum) {
		this.issum = issum;
	}

	public Integer getGeneratemode() {
		return generatemode;
	}

	public void setGeneratemode(Integer generatemode) {
		this.generatemode = generatemode;
	}

	public Integer getGenerateflag() {
		return generateflag;
	}

	public void setGenerateflag(Integer generateflag) {
		this.generateflag = generateflag;
	}

	public String getLeachformula() {
		return leachformula;
	}

	public void setLeachformula(String leachformula) {
		this.leachformula = leachformula;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public UFDateTime getTs() {
		return ts;
	}

	public void setTs(UFDateTime ts) {
		this.ts = ts;
	}
}
