/*
 * Plain bean holding a template level's code and name as strings; TemplateIndexXml refers to one
 * through its templateLevel member.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 模板级次.
 */
public class TemplateLevelField {

	private String code;
	private String name;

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
}
