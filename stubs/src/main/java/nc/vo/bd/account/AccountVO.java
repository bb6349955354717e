/* Stand-in for the base-data module's account (table bd_accasoa): its key and display names in six languages. */
package nc.vo.bd.account;

import nc.vo.pub.SuperVO;

public class AccountVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_accasoa;
	private String dispname;
	private String dispname2;
	private String dispname3;
	private String dispname4;
	private String dispname5;
	private String dispname6;

	@Override
	public String getTableName() {
		return "bd_accasoa";
	}

	@Override
	public String getPKFieldName() {
		return "pk_accasoa";
	}

	public String getPk_accasoa() {
		return pk_accasoa;
	}

	public void setPk_accasoa(String pk_accasoa) {
		this.pk_accasoa = pk_accasoa;
	}

	public String getDispname() {
		return dispname;
	}

	public void setDispname(String dispname) {
		this.dispname = dispname;
	}

	public String getDispname2() {
		return dispname2;
	}

	public void setDispname2(String dispname2) {
		this.dispname2 = dispname2;
	}

	public String getDispname3() {
		return dispname3;
	}

	public void setDispname3(String dispname3) {
		this.dispname3 = dispname3;
	}

	public String getDispname4() {
		return dispname4;
	}

	public void setDispname4(String dispname4) {
		this.dispname4 = dispname4;
	}

	public String getDispname5() {
		return dispname5;
	}

	public void setDispname5(String dispname5) {
		this.dispname5 = dispname5;
	}

	public String getDispname6() {
		return dispname6;
	}

	public void setDispname6(String dispname6) {
		this.dispname6 = dispname6;
	}
}
