/* Stand-in: every row as an Object[] of its columns. */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ArrayListProcessor implements ResultSetProcessor {
	@Override
	public Object handleResultSet(ResultSet rs) throws SQLException {
		ArrayList<Object[]> rows = new ArrayList<>();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++)
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
		return rows;
	}
}
