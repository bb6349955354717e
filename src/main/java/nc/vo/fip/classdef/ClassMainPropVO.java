/*
 * Holds a classification main property: a group and organization, a display code, a primary
 * display name with five further name slots, and audit fields. Values are stored and returned
 * unchanged, with no checks and no fallback among the name slots. ClassDefineVO refers to a record
 * of this kind through its pk_classmainprop string.
 */
package nc.vo.fip.classdef;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 业务分类主属性：分类定义的编码与名称，模板中按其主键引用.
 */
public class ClassMainPropVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. getPKFieldName returns this exact name, so the two must change together.
	 */
	private String pk_classmainprop;
	private String pk_group;
	private String pk_org;
	/**
	 * A plain string; uniqueness within a group or organization is not checked here.
	 */
	private String displaycode;
	private String displayname;
	/**
	 * displayname2 to displayname6 are independent slots, and none falls back to displayname when
	 * null.
	 */
	private String displayname2;
	private String displayname3;
	private String displayname4;
	private String displayname5;
	private String displayname6;
	private String creator;
	/**
	 * The UFDateTime values are kept as given. The class never sets them itself, so they stay null
	 * until a caller does.
	 */
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;

	/**
	 * Static, so the table can be named without an instance.
	 */
	public static String getDefaultTableName() {
		return "fip_classmainprop";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_classmainprop";
	}

	public String getPk_classmainprop() {
		return pk_classmainprop;
	}

	public void setPk_classmainprop(String pk_classmainprop) {
		this.pk_classmainprop = pk_classmainprop;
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

	public String getDisplaycode() {
		return displaycode;
	}

	public void setDisplaycode(String displaycode) {
		this.displaycode = displaycode;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getDisplayname2() {
		return displayname2;
	}

	public void setDisplayname2(String displayname2) {
		this.displayname2 = displayname2;
	}

	public String getDisplayname3() {
		return displayname3;
	}

	public void setDisplayname3(String displayname3) {
		this.displayname3 = displayname3;
	}

	public String getDisplayname4() {
		return displayname4;
	}

	public void setDisplayname4(String displayname4) {
		this.displayname4 = displayname4;
	}

	public String getDisplayname5() {
		return displayname5;
	}

	public void setDisplayname5(String displayname5) {
		this.displayname5 = displayname5;
	}

	public String getDisplayname6() {
		return displayname6;
	}

	public void setDisplayname6(String displayname6) {
		this.displayname6 = displayname6;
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
}
