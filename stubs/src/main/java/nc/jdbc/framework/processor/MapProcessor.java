/* Stand-in: the first row as a map of lower-case column label to value, or null. */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MapProcessor implements ResultSetProcessor {
	@Override
	public Object handleResultSet(ResultSet rs) throws SQLException {
		return rs.next() ? row(rs) : null;
	}

	static Map<String, Object> row(ResultSet rs) throws SQLException {
		Map<String, Object> map = new HashMap<>();
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
			map.put(rs.getMetaData().getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
		return map;
	}
}
