/*
 * Builds quoted SQL in-list conditions from string values, e.g. field "code" with ["a","b"] gives
 * "code in ('a','b')".
 */
package nc.vo.fip.pub;

import java.util.Arrays;
import java.util.List;

import nc.vo.pub.lang.UFBoolean;

/**
 * SQL片段工具：按取值列表拼出 field in ('a','b') 条件.
 */
public class SqlTools {

	/**
	 * 取值为空时返回恒假的条件 field in ('')，使调用方按此条件删除、查询时不命中任何行.
	 */
	public static String getInStr(String field, List<String> values, boolean useTempTable) {
		StringBuilder sb = new StringBuilder(field).append(" in (");
		if (values == null || values.isEmpty()) {
			sb.append("''");
		} else {
			for (int i = 0; i < values.size(); i++) {
				if (i > 0)
					sb.append(",");
				String value = values.get(i);
				// Single quotes are doubled, so O'Brien becomes 'O''Brien'; a null element becomes
				// '' rather than NULL.
				sb.append("'").append(value == null ? "" : value.replace("'", "''")).append("'");
			}
		}
		return sb.append(")").toString();
	}

	public static String getInStr(String field, String[] values, boolean useTempTable) {
		return getInStr(field, values == null ? null : Arrays.asList(values), useTempTable);
	}

	/** 不建临时表：条件总是 in 列表，bCreatedTempTable[0] 置为否. */
	public static String getInStr(String field, List<String> values, boolean useTempTable, UFBoolean[] bCreatedTempTable) {
		// The array must be non-null with at least one slot, or this line throws before any SQL is
		// built.
		bCreatedTempTable[0] = UFBoolean.FALSE;
		return getInStr(field, values, useTempTable);
	}
}
