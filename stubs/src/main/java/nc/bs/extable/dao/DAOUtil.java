/*
 * Stand-in for the host platform's extension-table helper: which split table holds each key.
 * The stand-in has no split tables, so every key is in the base table.
 */
package nc.bs.extable.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAOUtil {
	public static Map<String, List<String>> getSplitTableNames(String table, String[] pks) {
		Map<String, List<String>> map = new HashMap<>();
		map.put(table, Arrays.asList(pks));
		return map;
	}
}
