/*
 * Bean for one row of table fip_orgrule, keyed by pk_orgrule, carrying a source bill type, a
 * target bill type, a sort index and two formula strings. It extends SuperVO, so persistence takes
 * the table and key names from the two overrides below; the other members only store and return
 * values.
 */
package nc.vo.fip.orgrule;

import nc.vo.pub.SuperVO;

/**
 * 组织规则：来源单据到目标单据时取目标组织的规则.
 */
public class OrgRuleVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_orgrule;
	private String pk_group;
	private String pk_org;
	private String src_billtype;
	private String des_billtype;
	/**
	 * Integer rather than int, so it is null when unset; nothing in this class orders rows by it.
	 */
	private Integer sortindex;
	/**
	 * Held as raw text; this class neither parses nor checks either formula.
	 */
	private String factorformula;
	private String orgformula;

	/**
	 * Static, so callers can get the table name without an instance; getTableName delegates here,
	 * so the two always agree.
	 */
	public static String getDefaultTableName() {
		return "fip_orgrule";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	/**
	 * Must name the column that holds pk_orgrule, because persistence uses it to find the row key.
	 */
	@Override
	public String getPKFieldName() {
		return "pk_orgrule";
	}

	public String getPk_orgrule() {
		return pk_orgrule;
	}

	public void setPk_orgrule(String pk_orgrule) {
		this.pk_orgrule = pk_orgrule;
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

	public Integer getSortindex() {
		return sortindex;
	}

	public void setSortindex(Integer sortindex) {
		this.sortindex = sortindex;
	}

	public String getFactorformula() {
		return factorformula;
	}

	public void setFactorformula(String factorformula) {
		this.factorformula = factorformula;
	}

	public String getOrgformula() {
		return orgformula;
	}

	public void setOrgformula(String orgformula) {
		this.orgformula = orgformula;
	}
}
