// Stand-in for the host platform's query-tree data format (fendetor.dto.baseapp): the query
// panel's condition data (each field with the values chosen for it), handed through to the module
// that builds the SQL.
package fendetor.dto.baseapp.querytree.dataformat;

import java.io.Serializable;
import java.util.Map;

public class QueryTreeFormatVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String[]> conditions;

	public Map<String, String[]> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, String[]> conditions) {
		this.conditions = conditions;
	}
}
