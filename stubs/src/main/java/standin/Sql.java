/* Part of the host stand-in: the "in" condition its stand-ins build over bind parameters. */
package standin;

import nc.jdbc.framework.SQLParameter;

public final class Sql {
	private Sql() {
	}

	/** "field in (?,?,...)", the values added to param; no values: a condition that matches nothing. */
	public static String in(String field, Object[] values, SQLParameter param) {
		if (values == null || values.length == 0)
			return field + " in ('')";
		StringBuilder sql = new StringBuilder(field).append(" in (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i > 0 ? ",?" : "?");
			param.addParam(values[i]);
		}
		return sql.append(")").toString();
	}
}
