/*
 * Gets a session-local temporary table for a column list. It probes candidate names in turn,
 * creating the table when absent, emptying and reusing it when its columns match, and otherwise
 * trying the next suffixed name. getColumns is the probe, and getTempTablename derives a base name
 * from a bill type.
 */
package nc.impl.fip.pub.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import nc.jdbc.framework.ConnectionFactory;

/**
 * 临时表工具：在本会话中建（或清空后复用）临时表，返回实际表名.
 */
public class TempTableTool {

	/**
	 * 同名临时表已按相同的列建过时清空后复用；列不同时（两处调用共用一个表名）换用带序号的表名.
	 */
	public static String createTempTable(String name, String[] cols, String[] sqlTypes) throws SQLException {
		Connection con = ConnectionFactory.getConnection();
		try (Statement st = con.createStatement()) {
			for (int i = 0;; i++) {
				// Candidates run name, name_1, name_2 and so on; e.g. tmp_fip_x holding other
				// columns leads on to tmp_fip_x_1.
				String tablename = i == 0 ? name : name + "_" + i;
				String existCols = getColumns(st, tablename);
				if (existCols == null) {
					StringBuilder ddl = new StringBuilder("create local temporary table ").append(tablename).append(" (");
					for (int j = 0; j < cols.length; j++) {
						ddl.append(j > 0 ? "," : "").append(cols[j]).append(" ").append(sqlTypes[j]);
					}
					st.execute(ddl.append(") transactional").toString());
					return tablename;
				}
				// Compares lower-cased names in order, joined by commas, so cols must list columns
				// in the order the table reports them.
				if (existCols.equals(String.join(",", cols).toLowerCase(Locale.ROOT))) {
					st.executeUpdate("delete from " + tablename);
					return tablename;
				}
			}
		}
	}

	/** 按目标单据类型区分的临时表名. */
	public static String getTempTablename(String billtype) {
		// Non-word characters become underscores and the result is lower-cased; e.g. "A-1" gives
		// tmp_fip_a_1, and null gives tmp_fip_.
		return "tmp_fip_" + (billtype == null ? "" : billtype.replaceAll("\\W", "_")).toLowerCase(Locale.ROOT);
	}

	private static String getColumns(Statement st, String tablename) {
		try (ResultSet rs = st.executeQuery("select * from " + tablename + " where 1=0")) {
			ResultSetMetaData md = rs.getMetaData();
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				sb.append(i > 1 ? "," : "").append(md.getColumnName(i).toLowerCase(Locale.ROOT));
			}
			return sb.toString();
		} catch (SQLException e) {
			// Any SQL error, including a missing table, is read as the table not existing.
			return null;
		}
	}
}
