/*
 * Carries one business classification definition. It holds an owner group and organization, a
 * source system, a target bill type and document type, and a display code with names. It also
 * holds string keys for a main property, a factor set and a view, a default value, audit fields,
 * copy-from-group settings, and two arrays of factor objects. The two ClassFactorVO arrays hold
 * whole objects alongside the separate pk_classfactor string key. ClassDefineVOComparator orders
 * instances by src_system, des_billtype and displaycode, so those three fields drive sorted
 * listings. No setter validates or derives anything; every value is stored as given.
 */
package nc.vo.fip.classdef;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDateTime;

/**
 * 业务分类定义：按来源系统、目标单据类型定义的分类，带分类主属性和分类要素.
 */
public class ClassDefineVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. Its name is returned as a literal by getPKFieldName.
	 */
	private String pk_classdef;
	private String pk_group;
	private String pk_org;
	/**
	 * First sort key in ClassDefineVOComparator; the next two are des_billtype and displaycode.
	 */
	private String src_system;
	private String des_billtype;
	private String desdoctype;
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
	/**
	 * pk_classmainprop, pk_classfactor and pk_classview hold keys only as strings. Setting
	 * pk_classfactor does not fill or check the classfactor arrays, and setting the arrays does
	 * not change pk_classfactor.
	 */
	private String pk_classmainprop;
	private String pk_classfactor;
	private String pk_classview;
	private String defaultvalue;
	private String creator;
	/**
	 * creationtime and modifiedtime are UFDateTime objects, null until set. creator and modifier
	 * are plain strings, and nothing in this class stamps any of the four.
	 */
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;
	/**
	 * UFBoolean rather than boolean, so it has three states: null, true and false. Code reading it
	 * must handle null separately.
	 */
	private UFBoolean iscopyfromgroup;
	/**
	 * Set independently of iscopyfromgroup; this class does not require one when the other is set.
	 */
	private String pk_org_to_copy;
	/**
	 * Stored by reference: the getter returns the same array the setter received, so element
	 * changes made through either side are visible here. classfactor2 follows the same rule and is
	 * independent of classfactor.
	 */
	private ClassFactorVO[] classfactor;
	private ClassFactorVO[] classfactor2;

	/**
	 * Static, so the table can be named without an instance; getTableName delegates here.
	 */
	public static String getDefaultTableName() {
		return "fip_classdefine";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_classdef";
	}

	public String getPk_classdef() {
		return pk_classdef;
	}

	public void setPk_classdef(String pk_classdef) {
		this.pk_classdef = pk_classdef;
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

	public String getSrc_system() {
		return src_system;
	}

	public void setSrc_system(String src_system) {
		this.src_system = src_system;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getDesdoctype() {
		return desdoctype;
	}

	public void setDesdoctype(String desdoctype) {
		this.desdoctype = desdoctype;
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

	public String getPk_classmainprop() {
		return pk_classmainprop;
	}

	public void setPk_classmainprop(String pk_classmainprop) {
		this.pk_classmainprop = pk_classmainprop;
	}

	public String getPk_classfactor() {
		return pk_classfactor;
	}

	public void setPk_classfactor(String pk_classfactor) {
		this.pk_classfactor = pk_classfactor;
	}

	public String getPk_classview() {
		return pk_classview;
	}

	public void setPk_classview(String pk_classview) {
		this.pk_classview = pk_classview;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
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

	public UFBoolean getIscopyfromgroup() {
		return iscopyfromgroup;
	}

	public void setIscopyfromgroup(UFBoolean iscopyfromgroup) {
		this.iscopyfromgroup = iscopyfromgroup;
	}

	public String getPk_org_to_copy() {
		return pk_org_to_copy;
	}

	public void setPk_org_to_copy(String pk_org_to_copy) {
		this.pk_org_to_copy = pk_org_to_copy;
	}

	public ClassFactorVO[] getClassfactor() {
		return classfactor;
	}

	public void setClassfactor(ClassFactorVO[] classfactor) {
		this.classfactor = classfactor;
	}

	public ClassFactorVO[] getClassfactor2() {
		return classfactor2;
	}

	public void setClassfactor2(ClassFactorVO[] classfactor2) {
		this.classfactor2 = classfactor2;
	}
}
