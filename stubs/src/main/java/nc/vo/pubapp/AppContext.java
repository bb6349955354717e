/* Stand-in for the host's application context of the call: the caller's group and business date. */
package nc.vo.pubapp;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.vo.pub.lang.UFDate;

public class AppContext {
	private static final AppContext INSTANCE = new AppContext();

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public String getPkGroup() {
		return InvocationInfoProxy.getInstance().getGroupId();
	}

	public UFDate getBusiDate() {
		return new UFDate(InvocationInfoProxy.getInstance().getBizDateTime());
	}
}
