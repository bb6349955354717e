/* Stand-in for the host platform's JDBC session over one connection: queries, updates and batches. */
package nc.jdbc.framework;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nc.jdbc.framework.exception.DbException;
import nc.jdbc.framework.processor.ResultSetProcessor;
import standin.Values;

public class JdbcSession {
	private final Connection connection;

	private final List<Object[]> batch = new ArrayList<>();

	public JdbcSession(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public Object executeQuery(String sql, ResultSetProcessor processor) throws DbException {
		return executeQuery(sql, null, processor);
	}

	public Object executeQuery(String sql, SQLParameter param, ResultSetProcessor processor) throws DbException {
		try (PreparedStatement ps = prepare(sql, param); ResultSet rs = ps.executeQuery()) {
			return processor.handleResultSet(rs);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public int executeUpdate(String sql) throws DbException {
		return executeUpdate(sql, null);
	}

	public int executeUpdate(String sql, SQLParameter param) throws DbException {
		try (PreparedStatement ps = prepare(sql, param)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void addBatch(String sql, SQLParameter param) {
		batch.add(new Object[] { sql, param });
	}

	public void addBatch(String sql, SQLParameter[] params) {
		for (SQLParameter param : params)
			addBatch(sql, param);
	}

	/** Runs the statements added since the last run, in order; answers the rows they changed. */
	public int executeBatch() throws DbException {
		int rows = 0;
		try {
			for (Object[] statement : batch)
				rows += executeUpdate((String) statement[0], (SQLParameter) statement[1]);
		} finally {
			batch.clear();
		}
		return rows;
	}

	public void setAddTimeStamp(boolean addTimeStamp) {
		// the stand-in adds no time stamps of its own to SQL it is handed
	}

	/** Ends the session; the thread's connection stays open for the call's transaction. */
	public void closeAll() {
		batch.clear();
	}

	private PreparedStatement prepare(String sql, SQLParameter param) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; param != null && i < param.getCountParams(); i++)
			ps.setObject(i + 1, Values.toJdbc(param.get(i)));
		return ps;
	}
}
