/* Stand-in for the host platform's SQL helper: the caller's corporation (its group). */
package nc.jdbc.framework.util;

import nc.bs.framework.common.InvocationInfoProxy;

public class SQLHelper {
	public static String getCorpPk() {
		return InvocationInfoProxy.getInstance().getGroupId();
	}
}
