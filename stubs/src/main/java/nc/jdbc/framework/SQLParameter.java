/* Stand-in for the host platform's list of SQL bind parameters. */
package nc.jdbc.framework;

import java.util.ArrayList;
import java.util.List;

public class SQLParameter implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Object> params = new ArrayList<>();

	public void addParam(String value) {
		params.add(value);
	}

	public void addParam(Object value) {
		params.add(value);
	}

	public int getCountParams() {
		return params.size();
	}

	public Object get(int index) {
		return params.get(index);
	}
}
