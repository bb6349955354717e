/*
 * Holds one template assignment record as a SuperVO bean, with a String or Integer field and a
 * matching getter and setter for each column, and no method checks or converts a value. The
 * overrides fix the table name and the key column name, so the bean maps to one table keyed by
 * pk_assign.
 */
package nc.vo.fip.templateassign;

import nc.vo.pub.SuperVO;

/**
 * 转换模板分配：模板分配给组织及交易类型.
 */
public class TemplateassignVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Key field. getPKFieldName returns this exact name as a literal string, so renaming the field
	 * means changing that string too.
	 */
	private String pk_assign;
	private String pk_group;
	private String pk_org;
	private String account_type;
	private String src_billtype;
	private String pk_billtype;
	private String des_billtype;
	/**
	 * Key of the assigned template. TransTemplateVO has a field named pk_assign, the same name as
	 * this record's key.
	 */
	private String pk_transtemplate;
	/**
	 * TransTemplateVO declares fields with these same names, but nothing here keeps the two
	 * classes in step.
	 */
	private String pk_glsumrule;
	private String pk_rasumrule;
	private String glvouchertype;
	private String ravouchertype;
	private String creator;
	/**
	 * An Integer, so it stays null rather than zero until a value is set.
	 */
	private Integer dr;
	/**
	 * Kept as a String, not a date type, and nothing in this class parses it.
	 */
	private String ts;
	private String code;
	private String name;
	private String description;

	/**
	 * Static so the table name can be read without an instance. getTableName delegates here, so
	 * both always return the same string.
	 */
	public static String getDefaultTableName() {
		return "fip_templateassign";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_assign";
	}

	public String getPk_assign() {
		return pk_assign;
	}

	public void setPk_assign(String pk_assign) {
		this.pk_assign = pk_assign;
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

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getPk_transtemplate() {
		return pk_transtemplate;
	}

	public void setPk_transtemplate(String pk_transtemplate) {
		this.pk_transtemplate = pk_transtemplate;
	}

	public String getPk_glsumrule() {
		return pk_glsumrule;
	}

	public void setPk_glsumrule(String pk_glsumrule) {
		this.pk_glsumrule = pk_glsumrule;
	}

	public String getPk_rasumrule() {
		return pk_rasumrule;
	}

	public void setPk_rasumrule(String pk_rasumrule) {
		this.pk_rasumrule = pk_rasumrule;
	}

	public String getGlvouchertype() {
		return glvouchertype;
	}

	public void setGlvouchertype(String glvouchertype) {
		this.glvouchertype = glvouchertype;
	}

	public String getRavouchertype() {
		return ravouchertype;
	}

	public void setRavouchertype(String ravouchertype) {
		this.ravouchertype = ravouchertype;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


}
