/* Stand-in for the exchange platform's (PFXX) plug-in registration of a bill type. */
package nc.vo.pfxx.xxconfig;

import java.io.Serializable;

public class BusinessProcessorDefination implements Serializable {
	private static final long serialVersionUID = 1L;

	private String billType;
	private String billName;
	private String baseClassName;
	private String moduleName;
	private String partialModuleName;
	private String pluginClassName;

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public String getBaseClassName() {
		return baseClassName;
	}

	public void setBaseClassName(String baseClassName) {
		this.baseClassName = baseClassName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getPartialModuleName() {
		return partialModuleName;
	}

	public void setPartialModuleName(String partialModuleName) {
		this.partialModuleName = partialModuleName;
	}

	public String getPluginClassName() {
		return pluginClassName;
	}

	public void setPluginClassName(String pluginClassName) {
		this.pluginClassName = pluginClassName;
	}
}
