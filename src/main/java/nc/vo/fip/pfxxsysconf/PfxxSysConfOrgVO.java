/*
 * Bean for table fip_pfxxsysconforg, keyed by pk_pfxxsysconforg, linking one configuration to a
 * group, an organisation and a finance organisation, with creation details. Through
 * getParentPKFieldName it names pfxxsysconforg as the field that holds the parent row's key.
 * PfxxSysConfVO keeps such rows in an array field of the same name.
 */
package nc.vo.fip.pfxxsysconf;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 外系统配置的适用组织.
 */
public class PfxxSysConfOrgVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_pfxxsysconforg;
	private String pfxxsysconforg;
	private String pk_group;
	private String pk_org;
	private String pk_financeorg;
	private String creator;
	private UFDateTime creationtime;
	/**
	 * Integer rather than int, so an unset value is null, not 0.
	 */
	private Integer dr;
	private UFDateTime ts;

	/**
	 * getTableName uses this same value, so static and instance callers see one table name.
	 */
	public static String getDefaultTableName() {
		return "fip_pfxxsysconforg";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_pfxxsysconforg";
	}

	/**
	 * Persistence reads this string to find the field that ties a row to its parent; renaming that
	 * field without changing the string breaks the link.
	 */
	@Override
	public String getParentPKFieldName() {
		return "pfxxsysconforg";
	}

	public String getPk_pfxxsysconforg() {
		return pk_pfxxsysconforg;
	}

	public void setPk_pfxxsysconforg(String pk_pfxxsysconforg) {
		this.pk_pfxxsysconforg = pk_pfxxsysconforg;
	}

	public String getPfxxsysconforg() {
		return pfxxsysconforg;
	}

	public void setPfxxsysconforg(String pfxxsysconforg) {
		this.pfxxsysconforg = pfxxsysconforg;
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

	public String getPk_financeorg() {
		return pk_financeorg;
	}

	public void setPk_financeorg(String pk_financeorg) {
		this.pk_financeorg = pk_financeorg;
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
