/* Stand-in for the host platform's business centre (account) record. */
package nc.bcmanage.vo;

public class BusiCenterVO {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
