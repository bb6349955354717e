/* Stand-in for the finance modules' SQL helper: an "in" condition over quoted values. */
package nc.util.fi.pub;

public class SqlUtils {
	public static String getInStr(String field, String[] values) {
		StringBuilder sb = new StringBuilder(field).append(" in (");
		for (int i = 0; i < values.length; i++) {
			sb.append(i > 0 ? "," : "").append('\'').append(values[i] == null ? "" : values[i].replace("'", "''")).append('\'');
		}
		return sb.append(values.length == 0 ? "null)" : ")").toString();
	}
}
