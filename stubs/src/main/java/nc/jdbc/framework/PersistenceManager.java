/* Stand-in for the host platform's persistence manager of a data source: hands out JDBC sessions. */
package nc.jdbc.framework;

import java.sql.SQLException;

import nc.jdbc.framework.exception.DbException;

public class PersistenceManager {
	private PersistenceManager() {
	}

	/** One process holds one database, whatever the data source's name. */
	public static PersistenceManager getInstance(String dataSource) {
		return new PersistenceManager();
	}

	public JdbcSession getJdbcSession() throws DbException {
		try {
			return new JdbcSession(ConnectionFactory.getConnection());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void setAddTimeStamp(boolean addTimeStamp) {
		// the stand-in adds no time stamps of its own to SQL it is handed
	}
}
