/*
 * Header bean for table fip_pfxxsysconf, keyed by pk_pfxxsysconf. It holds a target system name
 * and address, an enable state, audit fields and its child organisation rows. The children sit in
 * an array field, not in a table column, so getTableName and getPKFieldName describe only the
 * header. Nothing here fills the children's parent key, so callers must keep both sides of that
 * link in step.
 */
package nc.vo.fip.pfxxsysconf;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 外系统配置：外部交换系统的名称、地址及适用的组织.
 */
public class PfxxSysConfVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_pfxxsysconf;
	private String pk_group;
	private String pk_org;
	private String des_sysname;
	private String des_url;
	/**
	 * Integer code with no range check here; null means unset.
	 */
	private Integer enablestate;
	private String creator;
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;
	private Integer dr;
	private UFDateTime ts;
	/**
	 * Held by reference: the setter keeps the caller's array and the getter returns it, so edits
	 * through either side are shared. Null means no children were loaded.
	 */
	private PfxxSysConfOrgVO[] pfxxsysconforg;

	public static String getDefaultTableName() {
		return "fip_pfxxsysconf";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	/**
	 * For child rows to link to this header, their pfxxsysconforg field must hold the value of
	 * this key column.
	 */
	@Override
	public String getPKFieldName() {
		return "pk_pfxxsysconf";
	}

	public String getPk_pfxxsysconf() {
		return pk_pfxxsysconf;
	}

	public void setPk_pfxxsysconf(String pk_pfxxsysconf) {
		this.pk_pfxxsysconf = pk_pfxxsysconf;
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

	public String getDes_sysname() {
		return des_sysname;
	}

	public void setDes_sysname(String des_sysname) {
		this.des_sysname = des_sysname;
	}

	public String getDes_url() {
		return des_url;
	}

	public void setDes_url(String des_url) {
		this.des_url = des_url;
	}

	public Integer getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(Integer enablestate) {
		this.enablestate = enablestate;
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

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public UFDateTime getModifiedtime() {
		return modifiedtime;
	}

	public void setModifiedtime(UFDateTime modifiedtime) {
		this.modifiedtime = modifiedtime;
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

	public PfxxSysConfOrgVO[] getPfxxsysconforg() {
		return pfxxsysconforg;
	}

	public void setPfxxsysconforg(PfxxSysConfOrgVO[] pfxxsysconforg) {
		this.pfxxsysconforg = pfxxsysconforg;
	}
}
