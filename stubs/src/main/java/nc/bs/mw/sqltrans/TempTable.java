/* Stand-in for the host middleware's temporary-table maker: an H2 local temporary table on the thread's connection. */
package nc.bs.mw.sqltrans;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class TempTable {

	/** Creates the table once per connection (within the call's transaction) and answers its name. */
	public String createTempTable(Connection con, String tablename, String columns, String[] indexes) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute("create local temporary table if not exists " + tablename + " (" + columns + ") transactional");
		}
		return tablename;
	}
}
