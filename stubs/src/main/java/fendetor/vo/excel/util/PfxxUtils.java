/* Stand-in for the host Excel-exchange helper: keeps the exchange context of the running request. */
package fendetor.vo.excel.util;

import fendetor.bs.excel.IXChangeContext;

public class PfxxUtils {
	private static final ThreadLocal<IXChangeContext> CONTEXT = new ThreadLocal<>();

	public static void registerContext(IXChangeContext context) {
		CONTEXT.set(context);
	}

	public static IXChangeContext getContext() {
		return CONTEXT.get();
	}
}
