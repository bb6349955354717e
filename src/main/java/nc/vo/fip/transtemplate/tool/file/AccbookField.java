/*
 * Five String properties with plain getters and setters. code identifies the entry and relOrgCode
 * its related org, and nothing here checks that codes and names agree.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 核算账簿或工厂（按编码），及其所属组织.
 */
public class AccbookField {

	private String code;
	private String name;
	private String type;
	private String relOrgCode;
	private String relOrgName;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRelOrgCode() {
		return relOrgCode;
	}

	public void setRelOrgCode(String relOrgCode) {
		this.relOrgCode = relOrgCode;
	}

	public String getRelOrgName() {
		return relOrgName;
	}

	public void setRelOrgName(String relOrgName) {
		this.relOrgName = relOrgName;
	}
}
