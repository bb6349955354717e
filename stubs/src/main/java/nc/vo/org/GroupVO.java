/* Stand-in for the org module's group (table org_group): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 集团.
 */
public class GroupVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_group;
	private String code;
	private String name;
	private UFDateTime ts;

	public static String getDefaultTableName() {
		return "org_group";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_group";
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

	public UFDateTime getTs() {
		return ts;
	}

	public void setTs(UFDateTime ts) {
		this.ts = ts;
	}
}
