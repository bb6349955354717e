/* Stand-in for the org module's accounting book (table org_accountingbook): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;

/**
 * 财务核算账簿.
 */
public class AccountingBookVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_accountingbook;
	private String pk_setofbook;
	private String pk_relorg;
	private Integer accounttype;
	private Integer accountenablestate;
	private String code;
	private String name;

	public static String getDefaultTableName() {
		return "org_accountingbook";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_accountingbook";
	}

	public String getPk_accountingbook() {
		return pk_accountingbook;
	}

	public void setPk_accountingbook(String pk_accountingbook) {
		this.pk_accountingbook = pk_accountingbook;
	}

	public String getPk_setofbook() {
		return pk_setofbook;
	}

	public void setPk_setofbook(String pk_setofbook) {
		this.pk_setofbook = pk_setofbook;
	}

	public String getPk_relorg() {
		return pk_relorg;
	}

	public void setPk_relorg(String pk_relorg) {
		this.pk_relorg = pk_relorg;
	}

	public Integer getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(Integer accounttype) {
		this.accounttype = accounttype;
	}

	public Integer getAccountenablestate() {
		return accountenablestate;
	}

	public void setAccountenablestate(Integer accountenablestate) {
		this.accountenablestate = accountenablestate;
	}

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
