/* Stand-in: every row as a map of lower-case column label to value. */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListProcessor implements ResultSetProcessor {
	@Override
	public Object handleResultSet(ResultSet rs) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		while (rs.next())
			rows.add(MapProcessor.row(rs));
		return rows;
	}
}
