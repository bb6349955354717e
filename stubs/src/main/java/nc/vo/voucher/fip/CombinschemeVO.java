/* Stand-in for the general ledger's voucher sum rule (table gl_combinscheme). */
package nc.vo.voucher.fip;

import nc.vo.pub.SuperVO;

public class CombinschemeVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_combinscheme;
	private String pk_accountingbook;
	private String code;
	private String name;

	@Override
	public String getTableName() {
		return "gl_combinscheme";
	}

	@Override
	public String getPKFieldName() {
		return "pk_combinscheme";
	}

	public String getPk_combinscheme() {
		return pk_combinscheme;
	}

	public void setPk_combinscheme(String pk_combinscheme) {
		this.pk_combinscheme = pk_combinscheme;
	}

	public String getPk_accountingbook() {
		return pk_accountingbook;
	}

	public void setPk_accountingbook(String pk_accountingbook) {
		this.pk_accountingbook = pk_accountingbook;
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
