/*
 * Wraps a single String code, and no value is checked or converted.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 生成方式.
 */
public class GenerateModeField {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
