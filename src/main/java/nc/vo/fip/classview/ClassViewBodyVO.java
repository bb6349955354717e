/*
 * Holds one row of a classification view: a link to its header, an index number, an organization,
 * a target document value and nine factor values. The parent-key override names pk_classview, the
 * field that ties each row to a ClassViewVO header. That header's classviews array carries the
 * rows in memory. Values are stored unchanged, and nothing here checks that the factor slots are
 * filled or that rows are unique.
 */
package nc.vo.fip.classview;

import nc.vo.pub.SuperVO;

/**
 * 分类对照行：各影响因素的取值与对应的目标档案.
 */
public class ClassViewBodyVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Row primary key, separate from the parent key pk_classview below.
	 */
	private String pk_classview_b;
	/**
	 * Holds the header's key. getParentPKFieldName names this field, so renaming it requires
	 * changing that literal too.
	 */
	private String pk_classview;
	/**
	 * Boxed Integer, null until set; unboxing an unset value throws NullPointerException.
	 */
	private Integer indexnumber;
	private String pk_org;
	private String desdocvalue;
	/**
	 * factorvalue1 to factorvalue9 give nine slots, the same count as the factor keys in
	 * ClassFactorVO. Each is stored on its own.
	 */
	private String factorvalue1;
	private String factorvalue2;
	private String factorvalue3;
	private String factorvalue4;
	private String factorvalue5;
	private String factorvalue6;
	private String factorvalue7;
	private String factorvalue8;
	private String factorvalue9;

	public static String getDefaultTableName() {
		return "fip_classview_b";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_classview_b";
	}

	/**
	 * Returns the name of the field that holds the header key. This override is what gives a body
	 * row a parent, unlike the header ClassViewVO, which has none.
	 */
	@Override
	public String getParentPKFieldName() {
		return "pk_classview";
	}

	public String getPk_classview_b() {
		return pk_classview_b;
	}

	public void setPk_classview_b(String pk_classview_b) {
		this.pk_classview_b = pk_classview_b;
	}

	public String getPk_classview() {
		return pk_classview;
	}

	public void setPk_classview(String pk_classview) {
		this.pk_classview = pk_classview;
	}

	public Integer getIndexnumber() {
		return indexnumber;
	}

	public void setIndexnumber(Integer indexnumber) {
		this.indexnumber = indexnumber;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getDesdocvalue() {
		return desdocvalue;
	}

	public void setDesdocvalue(String desdocvalue) {
		this.desdocvalue = desdocvalue;
	}

	public String getFactorvalue1() {
		return factorvalue1;
	}

	public void setFactorvalue1(String factorvalue1) {
		this.factorvalue1 = factorvalue1;
	}

	public String getFactorvalue2() {
		return factorvalue2;
	}

	public void setFactorvalue2(String factorvalue2) {
		this.factorvalue2 = factorvalue2;
	}

	public String getFactorvalue3() {
		return factorvalue3;
	}

	public void setFactorvalue3(String factorvalue3) {
		this.factorvalue3 = factorvalue3;
	}

	public String getFactorvalue4() {
		return factorvalue4;
	}

	public void setFactorvalue4(String factorvalue4) {
		this.factorvalue4 = factorvalue4;
	}

	public String getFactorvalue5() {
		return factorvalue5;
	}

	public void setFactorvalue5(String factorvalue5) {
		this.factorvalue5 = factorvalue5;
	}

	public String getFactorvalue6() {
		return factorvalue6;
	}

	public void setFactorvalue6(String factorvalue6) {
		this.factorvalue6 = factorvalue6;
	}

	public String getFactorvalue7() {
		return factorvalue7;
	}

	public void setFactorvalue7(String factorvalue7) {
		this.factorvalue7 = factorvalue7;
	}

	public String getFactorvalue8() {
		return factorvalue8;
	}

	public void setFactorvalue8(String factorvalue8) {
		this.factorvalue8 = factorvalue8;
	}

	public String getFactorvalue9() {
		return factorvalue9;
	}

	public void setFactorvalue9(String factorvalue9) {
		this.factorvalue9 = factorvalue9;
	}
}
