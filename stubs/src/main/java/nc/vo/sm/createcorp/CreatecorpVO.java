/* Stand-in for the host's record of one module enabled for a newly created org (group). */
package nc.vo.sm.createcorp;

public class CreatecorpVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String pk_org;
	private String funccode;

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getFunccode() {
		return funccode;
	}

	public void setFunccode(String funccode) {
		this.funccode = funccode;
	}
}
