/*
 * Persistent SuperVO row of fip_billfactor, keyed by pk_billfactor. It links a bill type within a
 * group and organisation to a factor and the entity attribute the factor is taken from, and
 * carries creator and modification audit fields. The table name is kept in one static method that
 * getTableName reuses.
 */
package nc.vo.fip.billfactor;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 单据影响因素：单据类型的影响因素取自单据的哪个属性.
 */
public class BillFactorVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_billfactor;
	private String pk_group;
	private String pk_org;
	private String pk_billtype;
	/**
	 * pk_factor is the factor key, and pk_systypecode is stored beside it as another plain string.
	 */
	private String pk_factor;
	private String pk_systypecode;
	/**
	 * entity_attr names the bill attribute the factor value is read from, as free text.
	 */
	private String entity_attr;
	/**
	 * Audit fields: creator and modifier are plain strings and both times are UFDateTime. Nothing
	 * in this class fills them, so they stay null until assigned.
	 */
	private String creator;
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;

	public static String getDefaultTableName() {
		return "fip_billfactor";
	}

	@Override
	public String getTableName() {
		// Delegates so the instance and static table names cannot differ.
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		// Matches the pk_billfactor field name; keep the two in step.
		return "pk_billfactor";
	}

	public String getPk_billfactor() {
		return pk_billfactor;
	}

	public void setPk_billfactor(String pk_billfactor) {
		this.pk_billfactor = pk_billfactor;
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

	public String getPk_factor() {
		return pk_factor;
	}

	public void setPk_factor(String pk_factor) {
		this.pk_factor = pk_factor;
	}

	public String getPk_systypecode() {
		return pk_systypecode;
	}

	public void setPk_systypecode(String pk_systypecode) {
		this.pk_systypecode = pk_systypecode;
	}

	public String getEntity_attr() {
		return entity_attr;
	}

	public void setEntity_attr(String entity_attr) {
		this.entity_attr = entity_attr;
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

	/**
	 * Times are stored by reference, exactly as passed in.
	 */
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

	/**
	 * Like every setter here, this only assigns and does no checking.
	 */
	public void setModifiedtime(UFDateTime modifiedtime) {
		this.modifiedtime = modifiedtime;
	}
}
