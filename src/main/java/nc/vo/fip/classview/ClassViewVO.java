/*
 * Header of a classification view: its key, group and organization, plus the array of rows held in
 * classviews.
 */
package nc.vo.fip.classview;

import nc.vo.pub.SuperVO;

/**
 * 分类对照：一组对照行（影响因素取值 -> 目标档案）.
 */
public class ClassViewVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_classview;
	private String pk_group;
	private String pk_org;
	/**
	 * Stored by reference: getClassviews returns the very array passed to setClassviews. Rows link
	 * back through their own pk_classview, which this class neither sets nor checks.
	 */
	private ClassViewBodyVO[] classviews;

	public static String getDefaultTableName() {
		return "fip_classview";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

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

	public ClassViewBodyVO[] getClassviews() {
		return classviews;
	}

	public void setClassviews(ClassViewBodyVO[] classviews) {
		this.classviews = classviews;
	}
}
