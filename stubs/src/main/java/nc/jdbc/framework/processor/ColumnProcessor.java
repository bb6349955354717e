/* Stand-in: the first column of the first row, or null; whole numbers come back as Integer. */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ColumnProcessor implements ResultSetProcessor {
	@Override
	public Object handleResultSet(ResultSet rs) throws SQLException {
		if (!rs.next())
			return null;
		Object value = rs.getObject(1);
		return value instanceof Long ? Integer.valueOf(((Long) value).intValue()) : value;
	}
}
