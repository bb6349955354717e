/* Stand-in for the host's system parameter value: its code and value (as text). */
package nc.vo.pub.para;

public class SysInitVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String initcode;
	private String value;

	public String getInitcode() {
		return initcode;
	}

	public void setInitcode(String initcode) {
		this.initcode = initcode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
