/* Stand-in for the general ledger's SQL helper: an "in" condition over quoted values (as the finance modules' SqlUtils). */
package nc.gl.utils;

import nc.util.fi.pub.SqlUtils;

public class GLSqlUtil {

	public static String buildInSql(String field, String[] values) {
		return SqlUtils.getInStr(field, values == null ? new String[0] : values);
	}
}
