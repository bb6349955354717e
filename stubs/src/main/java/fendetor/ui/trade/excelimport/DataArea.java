/* Stand-in for the host Excel-import area: a table's name, its column keys and its rows. */
package fendetor.ui.trade.excelimport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataArea {
	private final String name;
	private final String[] keys;
	private final List<String[]> rows = new ArrayList<>();

	public DataArea(String name, String[] keys) {
		this.name = name;
		this.keys = keys;
	}

	public String getName() {
		return name;
	}

	public List<String[]> getRows() {
		return rows;
	}

	/** Row i as item key to value; an empty cell is no value. */
	public Map<String, Object> getRowValues(int i) {
		Map<String, Object> values = new LinkedHashMap<>();
		String[] row = rows.get(i);
		for (int k = 0; k < keys.length; k++)
			values.put(keys[k], k < row.length && !row[k].isEmpty() ? row[k] : null);
		return values;
	}
}
