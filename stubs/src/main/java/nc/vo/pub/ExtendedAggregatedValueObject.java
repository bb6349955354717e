/* Stand-in for the host's Excel-exchange bill: head values and the rows of each body table, by item key. */
package nc.vo.pub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtendedAggregatedValueObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> head = new LinkedHashMap<>();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

	public Map<String, Object> getHeadValues() {
		return head;
	}

	public Object getHeadValue(String key) {
		return head.get(key);
	}

	public void setHeadValue(String key, Object value) {
		head.put(key, value);
	}

	public List<Map<String, Object>> getTableValues(String tableCode) {
		return tables.computeIfAbsent(tableCode, k -> new ArrayList<>());
	}

	public String[] getTableCodes() {
		return tables.keySet().toArray(new String[0]);
	}
}
