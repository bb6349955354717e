/*
 * Four String properties, a code and name plus an org code and name, with plain getters and
 * setters. Nothing checks that a name matches its code.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 档案转换规则（按编码）及其组织.
 */
public class DocConvertField {

	private String code;
	private String name;
	private String orgCode;
	private String orgName;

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

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
