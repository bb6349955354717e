/*
 * Holds one conversion template: identity, group and org, source and target bill types, rule keys,
 * message texts, flags and modes, plus its row tree. It is a SuperVO bean keyed by
 * pk_transtemplate whose setters store values unchanged. DefaultTranslator reads its rows and its
 * code, and TransTemplateVOComparator sorts by the code.
 */
package nc.vo.fip.transtemplate;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.SuperVO;

/**
 * 转换模板：来源单据类型到目标单据类型的凭证模板，含分录行.
 */
public class TransTemplateVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_transtemplate;
	private String pk_group;
	private String pk_org;
	private String src_billtype;
	private String des_billtype;
	/**
	 * Appears in DefaultTranslator's error message for an empty template and is the sort key of
	 * TransTemplateVOComparator, where null codes sort last.
	 */
	private String code;
	private String name;
	private String description;
	/**
	 * factor1 to factor3 are free String slots with no logic attached in this class.
	 */
	private String factor1;
	private String factor2;
	private String factor3;
	/**
	 * Separate from pk_glsumrule and pk_rasumrule, and no method relates the three sum rule keys.
	 */
	private String pk_sumrule;
	private String pk_glsumrule;
	private String pk_rasumrule;
	private String pk_docconvert;
	/**
	 * expmessage1 to expmessage3 are stored and returned unchanged, with no length or format
	 * check.
	 */
	private String expmessage1;
	private String expmessage2;
	private String expmessage3;
	/**
	 * UFBoolean fields, so each may be null. Callers that test them must treat null apart from
	 * false.
	 */
	private UFBoolean isdefault;
	private UFBoolean isinit;
	private UFBoolean isleachbody;
	private UFBoolean effectflag;
	/**
	 * Integer codes with no range check here. GenerateModeField and DesBillModeField hold a code
	 * as a String, so a String-to-Integer step lies between the two forms.
	 */
	private Integer generatemode;
	private Integer desbillmode;
	private Integer dr;
	private String ts;
	/**
	 * Same name as TemplateassignVO's key, and TemplateassignVO in turn has a pk_transtemplate
	 * field.
	 */
	private String pk_assign;
	/**
	 * A String key kept apart from pk_transtemplate, and nothing here relates the two.
	 */
	private String pk_transtemplate_resource;
	/**
	 * Separate from isdefault, and this class does not keep the two flags in step.
	 */
	private UFBoolean defaultFlag;
	/**
	 * A primitive boolean, so it starts as false, unlike the UFBoolean flags, which start as null.
	 */
	private boolean actionFlag;
	/**
	 * DefaultTranslator.convert treats index 0 as the head row and later entries as bodies. A null
	 * or empty array makes convert throw.
	 */
	private TemplateRowVO[] rowvalues;

	public static String getDefaultTableName() {
		return "fip_transtemplate";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_transtemplate";
	}

	public String getPk_transtemplate() {
		return pk_transtemplate;
	}

	public void setPk_transtemplate(String pk_transtemplate) {
		this.pk_transtemplate = pk_transtemplate;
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

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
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

	public String getFactor1() {
		return factor1;
	}

	public void setFactor1(String factor1) {
		this.factor1 = factor1;
	}

	public String getFactor2() {
		return factor2;
	}

	public void setFactor2(String factor2) {
		this.factor2 = factor2;
	}

	public String getFactor3() {
		return factor3;
	}

	public void setFactor3(String factor3) {
		this.factor3 = factor3;
	}

	public String getPk_sumrule() {
		return pk_sumrule;
	}

	public void setPk_sumrule(String pk_sumrule) {
		this.pk_sumrule = pk_sumrule;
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

	public String getPk_docconvert() {
		return pk_docconvert;
	}

	public void setPk_docconvert(String pk_docconvert) {
		this.pk_docconvert = pk_docconvert;
	}

	public String getExpmessage1() {
		return expmessage1;
	}

	public void setExpmessage1(String expmessage1) {
		this.expmessage1 = expmessage1;
	}

	public String getExpmessage2() {
		return expmessage2;
	}

	public void setExpmessage2(String expmessage2) {
		this.expmessage2 = expmessage2;
	}

	public String getExpmessage3() {
		return expmessage3;
	}

	public void setExpmessage3(String expmessage3) {
		this.expmessage3 = expmessage3;
	}

	public UFBoolean getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(UFBoolean isdefault) {
		this.isdefault = isdefault;
	}

	public UFBoolean getIsinit() {
		return isinit;
	}

	public void setIsinit(UFBoolean isinit) {
		this.isinit = isinit;
	}

	public UFBoolean getIsleachbody() {
		return isleachbody;
	}

	public void setIsleachbody(UFBoolean isleachbody) {
		this.isleachbody = isleachbody;
	}

	public UFBoolean getEffectflag() {
		return effectflag;
	}

	public void setEffectflag(UFBoolean effectflag) {
		this.effectflag = effectflag;
	}

	public Integer getGeneratemode() {
		return generatemode;
	}

	public void setGeneratemode(Integer generatemode) {
		this.generatemode = generatemode;
	}

	public Integer getDesbillmode() {
		return desbillmode;
	}

	public void setDesbillmode(Integer desbillmode) {
		this.desbillmode = desbillmode;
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

	public String getPk_assign() {
		return pk_assign;
	}

	public void setPk_assign(String pk_assign) {
		this.pk_assign = pk_assign;
	}

	public String getPk_transtemplate_resource() {
		return pk_transtemplate_resource;
	}

	public void setPk_transtemplate_resource(String pk_transtemplate_resource) {
		this.pk_transtemplate_resource = pk_transtemplate_resource;
	}

	public UFBoolean getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(UFBoolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public boolean getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(boolean actionFlag) {
		this.actionFlag = actionFlag;
	}

	public TemplateRowVO[] getRowvalues() {
		return rowvalues;
	}

	public void setRowvalues(TemplateRowVO[] rowvalues) {
		this.rowvalues = rowvalues;
	}

	/**
	 * 复制模板，连同其分录行（含嵌套的体行）和单元格一起复制，复制品与原模板不共用行.
	 */
	@Override
	public Object clone() {
		// super.clone leaves rowvalues pointing at the original array, so it is replaced below.
		TransTemplateVO vo = (TransTemplateVO) super.clone();
		if (rowvalues != null) {
			TemplateRowVO[] rows = new TemplateRowVO[rowvalues.length];
			for (int i = 0; i < rowvalues.length; i++) {
				// Null rows stay null at their index, so positions are kept and index 0 is still
				// the head row.
				rows[i] = rowvalues[i] == null ? null : (TemplateRowVO) rowvalues[i].clone();
			}
			vo.setRowvalues(rows);
		}
		return vo;
	}

}
