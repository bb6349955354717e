/*
 * Bean for one conversion template in an export file, grouping everything that describes it:
 * scalar attributes and flags kept as strings, nested beans for group, set of books, account book,
 * generate mode, target bill mode, three factors, summary rule and document conversion, and the
 * list of top-level rows. All values, lists included, are stored exactly as set with no parsing,
 * copying or validation. Any member that was never set reads back as null, so code that walks the
 * bean must handle null at every level.
 */
package nc.vo.fip.transtemplate.tool.file;

import java.util.List;

/**
 * 导出文件中的一个转换模板.
 */
public class TemplateXml {

	private String code;
	private String name;
	/**
	 * This flag and the next two are strings, not booleans; how their values are spelled is left
	 * to whoever fills the bean.
	 */
	private String effectflag;
	private String isdefault;
	private String isinit;
	private String isleachbody;
	/**
	 * Three numbered message slots kept side by side instead of in a list; each is independent and
	 * may be null.
	 */
	private String expmessage1;
	private String expmessage2;
	private String expmessage3;
	/**
	 * Target and source bill types are two separate strings; nothing here links or checks them
	 * against each other.
	 */
	private String desbilltype;
	private String srcbilltype;
	private String description;
	/**
	 * The file name sits beside the template data; nothing in this class derives or checks it.
	 */
	private String fileName;
	private GroupField group;
	private SetOfBookField setofbook;
	private AccbookField accbook;
	private GenerateModeField generatemode;
	private DesBillModeField desbillmode;
	/**
	 * Three factor slots of the same type, addressed by number; a slot stays null unless set.
	 */
	private TemplateFactorField factor1;
	private TemplateFactorField factor2;
	private TemplateFactorField factor3;
	private GlSumRuleField glsumrule;
	private DocConvertField docConvert;
	/**
	 * Top-level rows only: child rows hang off each TemplateRowField, so visiting every row of a
	 * template needs recursion through getTemplateRowList.
	 */
	private List<TemplateRowField> templateRowList;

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

	public String getEffectflag() {
		return effectflag;
	}

	public void setEffectflag(String effectflag) {
		this.effectflag = effectflag;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIsinit() {
		return isinit;
	}

	public void setIsinit(String isinit) {
		this.isinit = isinit;
	}

	public String getIsleachbody() {
		return isleachbody;
	}

	public void setIsleachbody(String isleachbody) {
		this.isleachbody = isleachbody;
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

	public String getDesbilltype() {
		return desbilltype;
	}

	public void setDesbilltype(String desbilltype) {
		this.desbilltype = desbilltype;
	}

	public String getSrcbilltype() {
		return srcbilltype;
	}

	public void setSrcbilltype(String srcbilltype) {
		this.srcbilltype = srcbilltype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public GroupField getGroup() {
		return group;
	}

	public void setGroup(GroupField group) {
		this.group = group;
	}

	public SetOfBookField getSetofbook() {
		return setofbook;
	}

	public void setSetofbook(SetOfBookField setofbook) {
		this.setofbook = setofbook;
	}

	public AccbookField getAccbook() {
		return accbook;
	}

	public void setAccbook(AccbookField accbook) {
		this.accbook = accbook;
	}

	public GenerateModeField getGeneratemode() {
		return generatemode;
	}

	public void setGeneratemode(GenerateModeField generatemode) {
		this.generatemode = generatemode;
	}

	public DesBillModeField getDesbillmode() {
		return desbillmode;
	}

	public void setDesbillmode(DesBillModeField desbillmode) {
		this.desbillmode = desbillmode;
	}

	public TemplateFactorField getFactor1() {
		return factor1;
	}

	public void setFactor1(TemplateFactorField factor1) {
		this.factor1 = factor1;
	}

	public TemplateFactorField getFactor2() {
		return factor2;
	}

	public void setFactor2(TemplateFactorField factor2) {
		this.factor2 = factor2;
	}

	public TemplateFactorField getFactor3() {
		return factor3;
	}

	public void setFactor3(TemplateFactorField factor3) {
		this.factor3 = factor3;
	}

	public GlSumRuleField getGlsumrule() {
		return glsumrule;
	}

	public void setGlsumrule(GlSumRuleField glsumrule) {
		this.glsumrule = glsumrule;
	}

	public DocConvertField getDocConvert() {
		return docConvert;
	}

	public void setDocConvert(DocConvertField docConvert) {
		this.docConvert = docConvert;
	}

	public List<TemplateRowField> getTemplateRowList() {
		return templateRowList;
	}

	public void setTemplateRowList(List<TemplateRowField> templateRowList) {
		this.templateRowList = templateRowList;
	}
}
