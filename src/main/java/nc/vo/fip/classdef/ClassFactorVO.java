/*
 * Holds one set of nine factor-key slots for a group, with audit fields and a primary key. Each
 * slot is an independent nullable string. The class does not require the slots to be filled in
 * order, does not check for duplicates, and does not count how many are set. The table and
 * primary-key names are constant strings returned by the overrides.
 */
package nc.vo.fip.classdef;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 业务分类要素：分类定义所用的影响因素（最多九个）.
 */
public class ClassFactorVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. ClassDefineVO carries a pk_classfactor string with the same name, though
	 * nothing in this class links the two.
	 */
	private String pk_classfactor;
	private String pk_group;
	/**
	 * pk_factor1 to pk_factor9 share one pattern. Code that walks them must call each getter in
	 * turn, since no indexed accessor exists.
	 */
	private String pk_factor1;
	private String pk_factor2;
	private String pk_factor3;
	private String pk_factor4;
	private String pk_factor5;
	private String pk_factor6;
	private String pk_factor7;
	private String pk_factor8;
	private String pk_factor9;
	/**
	 * Audit fields are only carried; nothing here sets creator, modifier or the timestamps.
	 */
	private String creator;
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;

	/**
	 * Static, so the table name is available without an instance; getTableName delegates here.
	 */
	public static String getDefaultTableName() {
		return "fip_classfactor";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_classfactor";
	}

	public String getPk_classfactor() {
		return pk_classfactor;
	}

	public void setPk_classfactor(String pk_classfactor) {
		this.pk_classfactor = pk_classfactor;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_factor1() {
		return pk_factor1;
	}

	public void setPk_factor1(String pk_factor1) {
		this.pk_factor1 = pk_factor1;
	}

	public String getPk_factor2() {
		return pk_factor2;
	}

	public void setPk_factor2(String pk_factor2) {
		this.pk_factor2 = pk_factor2;
	}

	public String getPk_factor3() {
		return pk_factor3;
	}

	public void setPk_factor3(String pk_factor3) {
		this.pk_factor3 = pk_factor3;
	}

	public String getPk_factor4() {
		return pk_factor4;
	}

	public void setPk_factor4(String pk_factor4) {
		this.pk_factor4 = pk_factor4;
	}

	public String getPk_factor5() {
		return pk_factor5;
	}

	public void setPk_factor5(String pk_factor5) {
		this.pk_factor5 = pk_factor5;
	}

	public String getPk_factor6() {
		return pk_factor6;
	}

	public void setPk_factor6(String pk_factor6) {
		this.pk_factor6 = pk_factor6;
	}

	public String getPk_factor7() {
		return pk_factor7;
	}

	public void setPk_factor7(String pk_factor7) {
		this.pk_factor7 = pk_factor7;
	}

	public String getPk_factor8() {
		return pk_factor8;
	}

	public void setPk_factor8(String pk_factor8) {
		this.pk_factor8 = pk_factor8;
	}

	public String getPk_factor9() {
		return pk_factor9;
	}

	public void setPk_factor9(String pk_factor9) {
		this.pk_factor9 = pk_factor9;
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
