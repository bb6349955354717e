/*
 * Finds duplicate value combinations in a table by building a grouped SQL query with having
 * count(1)>1 over the given fields and running it through BaseDAO. Each duplicate combination
 * comes back as one row of an Object array. Null means there were no fields or no duplicates.
 */
package nc.impl.fip.pub.tools;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.logging.Logger;
import nc.jdbc.framework.processor.ResultSetProcessor;

public class SameValidator {
	public static Object[][] validata(String[] fields,String tablename,String wherepart,boolean isPureWhere) {
		Object[][] rs = null;
		if(fields==null||fields.length<=0){
			return rs;
		}
		String sql = null;
		String sqlfields = "";
		for (int i = 0; i < fields.length; i++) {
			sqlfields = sqlfields+","+fields[i];
		}
		// Strips the leading comma, so fields {a,b} give "a,b".
		sqlfields = sqlfields.substring(1);
		sql = "select " + sqlfields + " from " + tablename;
		if (isPureWhere) {
			if (wherepart != null) {
				sql = sql + " where " + wherepart;
			}
		} else {
			// When isPureWhere is false, wherepart is appended unchanged, so it must carry its own
			// keyword and leading space.
			sql = sql + wherepart;
		}
		sql = sql + " group by " + sqlfields + " having count(1)>1 ";
		try {
			ArrayList<ArrayList<Object>> rst = (ArrayList<ArrayList<Object>>) new BaseDAO().executeQuery(sql, new ResultSetProcessor() {
				@Override
				public Object handleResultSet(ResultSet rs) throws SQLException {
					ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
					ArrayList<Object> tmplist = null;
					while(rs.next()){
						tmplist = new ArrayList<Object>();
						Object o;
						for (int i = 0; i < fields.length; i++) {
							String field = fields[i];
							// Columns are read by the name after the first dot, so a qualified
							// field such as t.code is read as code.
							o = rs.getObject(field.substring(field.indexOf(".") + 1));
							tmplist.add(o);
						}
						list.add(tmplist);
					}
					return list;
				}
			});
			if (rst != null && !rst.isEmpty()) {
				rs = new Object[rst.size()][];
				for (int i = 0; i < rs.length; i++) {
					rs[i] = rst.get(i).toArray();
				}
			}
		} catch (DAOException e) {
			Logger.error("", e);
			// Database errors are logged and then rethrown as an unchecked exception.
			throw new RuntimeException(e.getMessage(), e);
		}
		return rs;
	}
	public static Object[][] validata(String[] fields,String tablename,String wherepart) {
		// Treats wherepart as a bare condition, adding " where " itself.
		return validata(fields, tablename, wherepart, true);
	}
}
