/*
 * Plain serializable bean with three string fields: the source organisation and two target
 * organisations. It has no logic beyond getters and setters.
 */
package nc.vo.fip.accbook;

import java.io.Serializable;

/**
 * 账簿差异明细表头：财务组织及其主账簿、报告账簿.
 */
public class AccbookDifferDetailFormVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String src_org;
	private String des_org1;
	private String des_org2;

	public String getSrc_org() {
		return src_org;
	}

	public void setSrc_org(String src_org) {
		this.src_org = src_org;
	}

	public String getDes_org1() {
		return des_org1;
	}

	public void setDes_org1(String des_org1) {
		this.des_org1 = des_org1;
	}

	public String getDes_org2() {
		return des_org2;
	}

	public void setDes_org2(String des_org2) {
		this.des_org2 = des_org2;
	}
}
