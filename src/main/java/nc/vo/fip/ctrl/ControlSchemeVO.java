/*
 * Holds one control scheme record for a source and target bill type pair under one organization,
 * keyed by pk_ctrlscheme. Fields are plain strings stored unchanged, and nothing here checks that
 * the pair is unique per organization.
 */
package nc.vo.fip.ctrl;

import nc.vo.pub.SuperVO;

/**
 * 控制方案：来源单据类型到目标单据类型在一个组织下的控制方案.
 */
public class ControlSchemeVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_ctrlscheme;
	private String pk_org;
	private String src_billtype;
	private String des_billtype;
	/**
	 * A plain string; this class neither resolves nor validates it.
	 */
	private String schemeid;

	public static String getDefaultTableName() {
		return "fip_ctrlscheme";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_ctrlscheme";
	}

	public String getPk_ctrlscheme() {
		return pk_ctrlscheme;
	}

	public void setPk_ctrlscheme(String pk_ctrlscheme) {
		this.pk_ctrlscheme = pk_ctrlscheme;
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

	public String getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(String schemeid) {
		this.schemeid = schemeid;
	}
}
