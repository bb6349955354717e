/* Stand-in for the org module's factory (table org_factory): read by the code, kept in the host tables. */
package nc.vo.org;

import nc.vo.pub.SuperVO;

/**
 * 工厂.
 */
public class FactoryVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_factory;
	private String pk_group;
	private String code;
	private String name;

	public static String getDefaultTableName() {
		return "org_factory";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_factory";
	}

	public String getPk_factory() {
		return pk_factory;
	}

	public void setPk_factory(String pk_factory) {
		this.pk_factory = pk_factory;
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
}
