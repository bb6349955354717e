/*
 * Serializable bean with one summary row per source system and organisation. It holds three count
 * fields, three amount fields and four arrays of relation ids. Only getters and setters are
 * defined, so keeping the counts consistent with the arrays is up to whoever fills the row.
 */
package nc.vo.fip.accbook;

import java.io.Serializable;

import nc.vo.pub.lang.UFDouble;

/**
 * 账簿差异汇总：按来源系统统计两账簿都有、仅主账簿、仅报告账簿的单据数与本位币金额.
 */
public class AccbookDifferSumVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String src_system;
	private String src_system_name;
	private String pk_org;
	/**
	 * Counts 1 to 3 line up with amounts 1 to 3. Both are boxed types, so a bucket that was never
	 * filled reads as null, not zero.
	 */
	private Integer sumquantity1;
	private Integer sumquantity2;
	private Integer sumquantity3;
	/**
	 * Amounts use UFDouble; adding them up is left to the caller.
	 */
	private UFDouble sumamount1;
	private UFDouble sumamount2;
	private UFDouble sumamount3;
	/**
	 * There are four relation arrays but only three counts: src_relations0 has no matching count
	 * or amount field.
	 */
	private String[] src_relations0;
	private String[] src_relations1;
	private String[] src_relations2;
	private String[] src_relations3;

	public String getSrc_system() {
		return src_system;
	}

	public void setSrc_system(String src_system) {
		this.src_system = src_system;
	}

	public String getSrc_system_name() {
		return src_system_name;
	}

	public void setSrc_system_name(String src_system_name) {
		this.src_system_name = src_system_name;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public Integer getSumquantity1() {
		return sumquantity1;
	}

	public void setSumquantity1(Integer sumquantity1) {
		this.sumquantity1 = sumquantity1;
	}

	public Integer getSumquantity2() {
		return sumquantity2;
	}

	public void setSumquantity2(Integer sumquantity2) {
		this.sumquantity2 = sumquantity2;
	}

	public Integer getSumquantity3() {
		return sumquantity3;
	}

	public void setSumquantity3(Integer sumquantity3) {
		this.sumquantity3 = sumquantity3;
	}

	public UFDouble getSumamount1() {
		return sumamount1;
	}

	public void setSumamount1(UFDouble sumamount1) {
		this.sumamount1 = sumamount1;
	}

	public UFDouble getSumamount2() {
		return sumamount2;
	}

	public void setSumamount2(UFDouble sumamount2) {
		this.sumamount2 = sumamount2;
	}

	public UFDouble getSumamount3() {
		return sumamount3;
	}

	public void setSumamount3(UFDouble sumamount3) {
		this.sumamount3 = sumamount3;
	}

	public String[] getSrc_relations0() {
		return src_relations0;
	}

	/**
	 * Arrays are stored by reference, so later changes to the caller's array show through this
	 * bean.
	 */
	public void setSrc_relations0(String[] src_relations0) {
		this.src_relations0 = src_relations0;
	}

	public String[] getSrc_relations1() {
		return src_relations1;
	}

	public void setSrc_relations1(String[] src_relations1) {
		this.src_relations1 = src_relations1;
	}

	public String[] getSrc_relations2() {
		return src_relations2;
	}

	public void setSrc_relations2(String[] src_relations2) {
		this.src_relations2 = src_relations2;
	}

	public String[] getSrc_relations3() {
		return src_relations3;
	}

	/**
	 * As with the other arrays, no length check ties src_relations3 to sumquantity3.
	 */
	public void setSrc_relations3(String[] src_relations3) {
		this.src_relations3 = src_relations3;
	}
}
