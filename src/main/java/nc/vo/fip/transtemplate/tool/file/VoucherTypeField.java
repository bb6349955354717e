/*
 * Bean identifying a voucher type by code and name plus a document id, all strings;
 * TemplateCellField refers to one through its vouchertype member.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 凭证类别（按编码）.
 */
public class VoucherTypeField {

	private String code;
	private String name;
	private String docId;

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
}
