/* Stand-in for the host platform's data-source registry: the caller's data source. */
package nc.jdbc.framework;

import nc.bs.framework.common.InvocationInfoProxy;

public class DataSourceCenter {
	private static final DataSourceCenter INSTANCE = new DataSourceCenter();

	public static DataSourceCenter getInstance() {
		return INSTANCE;
	}

	public String getSourceName() {
		return InvocationInfoProxy.getInstance().getUserDataSource();
	}
}
