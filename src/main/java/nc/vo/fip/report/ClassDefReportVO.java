/*
 * Serializable holder for one row of mapping analysis. It records which class definition a
 * template uses, with its source and target bill types, organisation, group, source system and
 * direction. It has no behaviour, and every field is a String that stays null until set.
 */
package nc.vo.fip.report;

import java.io.Serializable;

/**
 * 映射分析：模板科目公式（matchview）用到的分类定义及其借贷方向.
 */
public class ClassDefReportVO implements Serializable {

	/**
	 * Changing this breaks deserialisation of instances written with the previous value.
	 */
	private static final long serialVersionUID = 1L;

	private String pk_group;
	private String pk_template;
	private String pk_org;
	private String pk_classdefine;
	private String src_billtype;
	/**
	 * Held separately from pk_org, and nothing in this class ties the two together.
	 */
	private String templateorg;
	private String des_billtype;
	/**
	 * A free String with no check on its value. Nothing here limits it to particular values.
	 */
	private String direction;
	private String pk_classfactor;
	private String src_system;

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_template() {
		return pk_template;
	}

	public void setPk_template(String pk_template) {
		this.pk_template = pk_template;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_classdefine() {
		return pk_classdefine;
	}

	public void setPk_classdefine(String pk_classdefine) {
		this.pk_classdefine = pk_classdefine;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getTemplateorg() {
		return templateorg;
	}

	public void setTemplateorg(String templateorg) {
		this.templateorg = templateorg;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getPk_classfactor() {
		return pk_classfactor;
	}

	public void setPk_classfactor(String pk_classfactor) {
		this.pk_classfactor = pk_classfactor;
	}

	public String getSrc_system() {
		return src_system;
	}

	public void setSrc_system(String src_system) {
		this.src_system = src_system;
	}
}
