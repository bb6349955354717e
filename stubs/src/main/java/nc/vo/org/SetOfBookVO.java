/* Stand-in for the org module's set of books (table org_setofbook): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 账簿类型.
 */
public class SetOfBookVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_setofbook;
	private String code;
	private String name;
	private UFBoolean isaccountbook;

	public static String getDefaultTableName() {
		return "org_setofbook";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_setofbook";
	}

	public String getPk_setofbook() {
		return pk_setofbook;
	}

	public void setPk_setofbook(String pk_setofbook) {
		this.pk_setofbook = pk_setofbook;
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

	public UFBoolean getIsaccountbook() {
		return isaccountbook;
	}

	public void setIsaccountbook(UFBoolean isaccountbook) {
		this.isaccountbook = isaccountbook;
	}
}
