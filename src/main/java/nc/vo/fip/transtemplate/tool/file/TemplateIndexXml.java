/*
 * Bean for the index entry of an export file: one TemplateLevelField held by reference plus a
 * free-text description, with plain accessors.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 导出文件的索引：模板级次.
 */
public class TemplateIndexXml {

	private TemplateLevelField templateLevel;
	private String description;

	public TemplateLevelField getTemplateLevel() {
		return templateLevel;
	}

	public void setTemplateLevel(TemplateLevelField templateLevel) {
		this.templateLevel = templateLevel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
