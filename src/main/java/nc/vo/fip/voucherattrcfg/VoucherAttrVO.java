/*
 * Persistent configuration row in table fip_voucherattrcfg keyed by pk_voucherattrcfg, tying a
 * group and org to a bill type, an entity and one attribute name, with a configtype code, a
 * defaultvartab value and a property id. Like the other SuperVO classes here, its table and key
 * names come from fixed strings, and its values are stored without checks.
 */
package nc.vo.fip.voucherattrcfg;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 凭证属性配置：集团（或全局）对单据类型实体属性的配置.
 */
public class VoucherAttrVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_voucherattrcfg;
	private String pk_group;
	private String pk_org;
	private String pk_billtype;
	private String entityid;
	private String attrname;
	/**
	 * Boxed integer, so it reads null until set; its codes are not given meaning in this class.
	 */
	private Integer configtype;
	private String defaultvartab;
	private String propertyid;
	/**
	 * Boxed delete flag, null until set.
	 */
	private Integer dr;
	/**
	 * Here ts is a UFDateTime, whereas TXBillVO and TXBillItemVO keep it as a string.
	 */
	private UFDateTime ts;

	/**
	 * Static so callers can name the table without an instance; getTableName delegates here so
	 * both agree.
	 */
	public static String getDefaultTableName() {
		return "fip_voucherattrcfg";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_voucherattrcfg";
	}

	public String getPk_voucherattrcfg() {
		return pk_voucherattrcfg;
	}

	public void setPk_voucherattrcfg(String pk_voucherattrcfg) {
		this.pk_voucherattrcfg = pk_voucherattrcfg;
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

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getEntityid() {
		return entityid;
	}

	public void setEntityid(String entityid) {
		this.entityid = entityid;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public Integer getConfigtype() {
		return configtype;
	}

	public void setConfigtype(Integer configtype) {
		this.configtype = configtype;
	}

	public String getDefaultvartab() {
		return defaultvartab;
	}

	public void setDefaultvartab(String defaultvartab) {
		this.defaultvartab = defaultvartab;
	}

	public String getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(String propertyid) {
		this.propertyid = propertyid;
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
