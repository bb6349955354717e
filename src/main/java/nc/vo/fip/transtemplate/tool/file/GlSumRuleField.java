/*
 * Five String properties: the rule's code and name, and the code, name and type of its book, all
 * stored and read unchanged. The book fields mirror those of AccbookField, but nothing here links
 * the two types.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 总账汇总规则（按编码）及其核算账簿.
 */
public class GlSumRuleField {

	private String code;
	private String name;
	private String accbookCode;
	private String accbookName;
	private String accbookType;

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

	public String getAccbookCode() {
		return accbookCode;
	}

	public void setAccbookCode(String accbookCode) {
		this.accbookCode = accbookCode;
	}

	public String getAccbookName() {
		return accbookName;
	}

	public void setAccbookName(String accbookName) {
		this.accbookName = accbookName;
	}

	public String getAccbookType() {
		return accbookType;
	}

	public void setAccbookType(String accbookType) {
		this.accbookType = accbookType;
	}
}
