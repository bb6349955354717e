/* Stand-in for the general ledger's SQL helper: an "in" condition over quoted values. */
package nc.gl.utils;

public class GLSqlUtil {

	public static String buildInSql(String field, String[] values) {
		StringBuilder sb = new StringBuilder(field).append(" in (");
		if (values == null || values.length == 0)
			sb.append("null");
		else
			for (int i = 0; i < values.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append('\'').append(values[i] == null ? "" : values[i].replace("'", "''")).append('\'');
			}
		return sb.append(')').toString();
	}
}
