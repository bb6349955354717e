/*
 * Carries the parameters of one template export as String properties, with no parsing or
 * validation here.
 */
package nc.vo.fip.transtemplate.tool;

/**
 * 转换模板导出请求：模板级次、账簿、来源及目标单据类型（逗号分隔）、导出任务.
 */
public class TemplateExportRequest {

	/**
	 * Looked up with TemplateLevelEnum.getEnumByKey, which returns null for any value that is not
	 * an exact key.
	 */
	private String templateLevel;
	private String setofbook;
	private String accbook;
	/**
	 * Stored as one String even when it lists several bill types, and nothing here splits it.
	 */
	private String srcbilltype;
	private String desbilltype;
	/**
	 * A plain String identifier. Nothing here checks it against any task record.
	 */
	private String taskId;

	public String getTemplateLevel() {
		return templateLevel;
	}

	public void setTemplateLevel(String templateLevel) {
		this.templateLevel = templateLevel;
	}

	public String getSetofbook() {
		return setofbook;
	}

	public void setSetofbook(String setofbook) {
		this.setofbook = setofbook;
	}

	public String getAccbook() {
		return accbook;
	}

	public void setAccbook(String accbook) {
		this.accbook = accbook;
	}

	public String getSrcbilltype() {
		return srcbilltype;
	}

	public void setSrcbilltype(String srcbilltype) {
		this.srcbilltype = srcbilltype;
	}

	public String getDesbilltype() {
		return desbilltype;
	}

	public void setDesbilltype(String desbilltype) {
		this.desbilltype = desbilltype;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
