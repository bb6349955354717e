/*
 * Persistent SuperVO row of fip_entityattcfg, keyed by pk_entityattcfg, that describes one entity
 * attribute of a bill type for an organisation. getDefaultTableName is static so the table name is
 * available without an instance, and getTableName delegates to it so the two always agree.
 */
package nc.vo.fip.attconfig;

import nc.vo.pub.SuperVO;

/**
 * 实体属性配置：单据类型的实体属性在会计平台中的配置.
 */
public class EntityAttributeConfigVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field below is read and written only through its plain getter and setter.
	 */
	private String pk_entityattcfg;
	private String pk_org;
	private String pk_billtype;
	private String entityid;
	private String attrname;
	/**
	 * configtype is a boxed Integer, so an unset value reads as null, not 0.
	 */
	private Integer configtype;
	private String defaultvartab;
	private String propertyid;

	public static String getDefaultTableName() {
		return "fip_entityattcfg";
	}

	@Override
	public String getTableName() {
		// Delegating keeps one source for the table name; change the string only in
		// getDefaultTableName.
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		// This string matches the pk_entityattcfg field name declared above, so renaming the field
		// means changing it here too.
		return "pk_entityattcfg";
	}

	public String getPk_entityattcfg() {
		return pk_entityattcfg;
	}

	public void setPk_entityattcfg(String pk_entityattcfg) {
		this.pk_entityattcfg = pk_entityattcfg;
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

	/**
	 * Stores the value as given, with no validation.
	 */
	public void setDefaultvartab(String defaultvartab) {
		this.defaultvartab = defaultvartab;
	}

	public String getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(String propertyid) {
		this.propertyid = propertyid;
	}
}
