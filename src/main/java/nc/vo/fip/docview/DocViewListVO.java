/*
 * Header of a document view: the target document that values are produced for, given an ordered
 * group of source documents, for a group and org, in table fip_docview keyed by pk_classview.
 * Besides its columns it carries children in memory. These are the source group rows
 * (SrcDocGroupVO) and the mapping rows (DocViewVO), both of which name pk_classview as their
 * parent key, plus a set of ImpacFactorVO factors. The fields srcdocobj, srcdocname and viewobj
 * hold display values. setSrcdocobj turns an array into a List, so printing it lists each source
 * entry's id.
 */
package nc.vo.fip.docview;

import java.util.Arrays;

import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 档案视图：目标档案按来源档案组的取值对照.
 */
public class DocViewListVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the view. DocViewVO and SrcDocGroupVO rows carry this value in their own
	 * pk_classview, which is what ties them to this header.
	 */
	private String pk_classview;
	private String pk_group;
	private String pk_org;
	private String pk_setorg1;
	/**
	 * Target document id, stored as given; no lookup or check happens in this class.
	 */
	private String desdocid;
	private String viewcode;
	/**
	 * viewname through viewname6 and explanation through explanation6 are independent slots. Each
	 * getter returns only its own slot, with no fallback to the first slot when it is null.
	 */
	private String viewname;
	private String viewname2;
	private String viewname3;
	private String viewname4;
	private String viewname5;
	private String viewname6;
	private String explanation;
	private String explanation2;
	private String explanation3;
	private String explanation4;
	private String explanation5;
	private String explanation6;
	private String orgtype;
	/**
	 * The creator, modifier and their times are plain stored values; this class never fills them
	 * in itself.
	 */
	private String creator;
	private UFDateTime creationtime;
	private String modifier;
	private UFDateTime modifiedtime;
	private Integer dr;
	private UFDateTime ts;
	/**
	 * Source group rows, kept in the order they were set. Each row has its own docindex, but
	 * nothing here sorts the array by it.
	 */
	private SrcDocGroupVO[] srcdocgroup;
	/**
	 * Display object for the source group. It is set through setSrcdocobj, which may replace an
	 * array with a List.
	 */
	private Object srcdocobj;
	/**
	 * Display text kept apart from srcdocobj; nothing keeps the two in step.
	 */
	private String srcdocname;
	/**
	 * Mapping rows of the view, each a DocViewVO whose pk_classview should equal this header's
	 * key.
	 */
	private DocViewVO[] classviews;
	/**
	 * Untyped display object for the view, stored and returned exactly as given.
	 */
	private Object viewobj;
	/**
	 * Factors carried with the view in memory; the array is held by reference, not copied.
	 */
	private ImpacFactorVO[] factors;

	/**
	 * Static, so the table name is reachable without an instance; getTableName delegates here.
	 */
	public static String getDefaultTableName() {
		return "fip_docview";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	/**
	 * The same name is declared as the parent key by both DocViewVO and SrcDocGroupVO, so both
	 * kinds of child rows join on this key.
	 */
	@Override
	public String getPKFieldName() {
		return "pk_classview";
	}

	public String getPk_classview() {
		return pk_classview;
	}

	public void setPk_classview(String pk_classview) {
		this.pk_classview = pk_classview;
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

	public String getPk_setorg1() {
		return pk_setorg1;
	}

	public void setPk_setorg1(String pk_setorg1) {
		this.pk_setorg1 = pk_setorg1;
	}

	public String getDesdocid() {
		return desdocid;
	}

	public void setDesdocid(String desdocid) {
		this.desdocid = desdocid;
	}

	public String getViewcode() {
		return viewcode;
	}

	public void setViewcode(String viewcode) {
		this.viewcode = viewcode;
	}

	public String getViewname() {
		return viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	public String getViewname2() {
		return viewname2;
	}

	public void setViewname2(String viewname2) {
		this.viewname2 = viewname2;
	}

	public String getViewname3() {
		return viewname3;
	}

	public void setViewname3(String viewname3) {
		this.viewname3 = viewname3;
	}

	public String getViewname4() {
		return viewname4;
	}

	public void setViewname4(String viewname4) {
		this.viewname4 = viewname4;
	}

	public String getViewname5() {
		return viewname5;
	}

	public void setViewname5(String viewname5) {
		this.viewname5 = viewname5;
	}

	public String getViewname6() {
		return viewname6;
	}

	public void setViewname6(String viewname6) {
		this.viewname6 = viewname6;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getExplanation2() {
		return explanation2;
	}

	public void setExplanation2(String explanation2) {
		this.explanation2 = explanation2;
	}

	public String getExplanation3() {
		return explanation3;
	}

	public void setExplanation3(String explanation3) {
		this.explanation3 = explanation3;
	}

	public String getExplanation4() {
		return explanation4;
	}

	public void setExplanation4(String explanation4) {
		this.explanation4 = explanation4;
	}

	public String getExplanation5() {
		return explanation5;
	}

	public void setExplanation5(String explanation5) {
		this.explanation5 = explanation5;
	}

	public String getExplanation6() {
		return explanation6;
	}

	public void setExplanation6(String explanation6) {
		this.explanation6 = explanation6;
	}

	public String getOrgtype() {
		return orgtype;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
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

	public SrcDocGroupVO[] getSrcdocgroup() {
		return srcdocgroup;
	}

	public void setSrcdocgroup(SrcDocGroupVO[] srcdocgroup) {
		this.srcdocgroup = srcdocgroup;
	}

	/**
	 * Returns a List rather than the original array whenever an Object[] was passed to the setter.
	 */
	public Object getSrcdocobj() {
		return srcdocobj;
	}

	/**
	 * 来源档案组的显示对象：数组按列表保存，其文本即各来源档案.
	 */
	public void setSrcdocobj(Object srcdocobj) {
		// Any Object[] passes the check, including SrcDocGroupVO[], because Java arrays are
		// covariant, while primitive arrays, null and non-arrays are stored unchanged.
		// Arrays.asList wraps the array without copying, so later changes to the caller's array
		// show through. Its toString prints elements in brackets: two SrcDocGroupVO entries with
		// ids a and b print as [a, b], whereas a bare array prints only its type and hash.
		this.srcdocobj = srcdocobj instanceof Object[] ? Arrays.asList((Object[]) srcdocobj) : srcdocobj;
	}

	public String getSrcdocname() {
		return srcdocname;
	}

	public void setSrcdocname(String srcdocname) {
		this.srcdocname = srcdocname;
	}

	public DocViewVO[] getClassviews() {
		return classviews;
	}

	public void setClassviews(DocViewVO[] classviews) {
		this.classviews = classviews;
	}

	public Object getViewobj() {
		return viewobj;
	}

	public void setViewobj(Object viewobj) {
		this.viewobj = viewobj;
	}

	public ImpacFactorVO[] getFactors() {
		return factors;
	}

	public void setFactors(ImpacFactorVO[] factors) {
		this.factors = factors;
	}
}
