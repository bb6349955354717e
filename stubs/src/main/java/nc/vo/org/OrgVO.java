/* Stand-in for the org module's organisation (table org_orgs): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;

/**
 * 组织.
 */
public class OrgVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_org;
	private String pk_group;
	private String code;
	private String name;
	private String pk_controlarea;

	public static String getDefaultTableName() {
		return "org_orgs";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_org";
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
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

	public String getPk_controlarea() {
		return pk_controlarea;
	}

	public void setPk_controlarea(String pk_controlarea) {
		this.pk_controlarea = pk_controlarea;
	}
}
