/* Stand-in for the org module's book (table org_accbook): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;

/**
 * 账簿.
 */
public class AccbookVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_accbook;
	private String pk_setofbook;
	private String pk_relorg;
	private String code;
	private String name;

	public static String getDefaultTableName() {
		return "org_accbook";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_accbook";
	}

	public String getPk_accbook() {
		return pk_accbook;
	}

	public void setPk_accbook(String pk_accbook) {
		this.pk_accbook = pk_accbook;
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
