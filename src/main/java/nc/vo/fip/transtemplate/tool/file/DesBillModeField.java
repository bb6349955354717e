/*
 * Wraps a single String code, and no value is checked or converted.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 目标单据生成模式.
 */
public class DesBillModeField {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
