/*
 * Bean pairing a factor value's code and name with the id and name of its document type, all
 * strings stored and returned unchanged.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 模板要素值（档案编码）及其档案类型.
 */
public class TemplateFactorField {

	private String code;
	private String name;
	private String docId;
	private String docName;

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

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}
}
