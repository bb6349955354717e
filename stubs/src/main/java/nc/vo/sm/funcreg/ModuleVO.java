/* Stand-in for the host's module (system) registration (table dap_dapsystem): a system's code and name. */
package nc.vo.sm.funcreg;

import nc.vo.pub.SuperVO;

/**
 * 系统（模块）.
 */
public class ModuleVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String systypecode;
	private String systypename;

	public static String getDefaultTableName() {
		return "dap_dapsystem";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "systypecode";
	}

	public String getSystypecode() {
		return systypecode;
	}

	public void setSystypecode(String systypecode) {
		this.systypecode = systypecode;
	}

	public String getSystypename() {
		return systypename;
	}

	public void setSystypename(String systypename) {
		this.systypename = systypename;
	}
}
