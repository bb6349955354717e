/*
 * Stand-in for the host platform's extension-table (year-split table) context: the split
 * tables a query on this thread should read. The stand-in has no split tables, so the base
 * tables are read whatever is set here.
 */
package nc.bs.extable.context;

import nc.bs.extable.dao.EXTableParam;

public class EXTableContext {
	private static final ThreadLocal<EXTableParam[]> INFO = new ThreadLocal<>();

	public static void setEXInfo(EXTableParam[] params) {
		INFO.set(params);
	}

	public static void clearAllEXInfo() {
		INFO.remove();
	}
}
