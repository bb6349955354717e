/*
 * Plain bean carrying a code and a name as strings, read and written through accessors that store
 * values exactly as given.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 账簿类型（按编码）.
 */
public class SetOfBookField {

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
