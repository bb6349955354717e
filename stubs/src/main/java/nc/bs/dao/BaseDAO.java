/*
 * Stand-in for the host platform's data-access object. It reads and writes SuperVOs through
 * JDBC on the thread's connection: the table, key and attributes come from the VO, columns
 * map to attributes by lower-case name, and only the table's own columns are written. New
 * rows get a fresh 20-character key (the ...WithPK forms keep the VO's key); ts is set on
 * every write and dr to 0 on insert, where the table has those columns. An insert leaves out
 * the attributes that are null, so that the column's default ('~' for an empty reference) holds.
 */
package nc.bs.dao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.JdbcSession;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.exception.DbException;
import nc.jdbc.framework.processor.BeanListProcessor;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;
import standin.Host;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BaseDAO {
	private static final Map<String, Set<String>> COLUMNS = new ConcurrentHashMap<>();

	public BaseDAO() {
	}

	public int getDBType() {
		// This stub always reports SQL Server, whereas the platform's BaseDAO reports the database
		// type of the data source it works on.
		return ConnectionFactory.SQLSERVER;
	}

	// ---- SQL handed in

	public Object executeQuery(String sql, ResultSetProcessor processor) throws DAOException {
		return executeQuery(sql, null, processor);
	}

	public Object executeQuery(String sql, SQLParameter param, ResultSetProcessor processor) throws DAOException {
		try {
			return session().executeQuery(sql, param, processor);
		} catch (DbException e) {
			throw new DAOException(e.getCause());
		}
	}

	public int executeUpdate(String sql) throws DAOException {
		return executeUpdate(sql, null);
	}

	public int executeUpdate(String sql, SQLParameter param) throws DAOException {
		try {
			return session().executeUpdate(sql, param);
		} catch (DbException e) {
			throw new DAOException(e.getCause());
		}
	}

	// ---- queries

	public Collection retrieveByClause(Class className, String condition) throws DAOException {
		return retrieveByClause(className, condition, (String[]) null, null);
	}

	public Collection retrieveByClause(Class className, String condition, String orderBy) throws DAOException {
		return retrieveByClause(className, orderBy(condition, orderBy), (String[]) null, null);
	}

	public Collection retrieveByClause(Class className, String condition, String[] fields) throws DAOException {
		return retrieveByClause(className, condition, fields, null);
	}

	public Collection retrieveByClause(Class className, String condition, SQLParameter param) throws DAOException {
		return retrieveByClause(className, condition, (String[]) null, param);
	}

	/** select [fields] from the VO's table [where condition]; the condition may end with "order by". */
	public Collection retrieveByClause(Class className, String condition, String[] fields, SQLParameter param)
			throws DAOException {
		SuperVO vo = newVO(className);
		String select = "*";
		if (fields != null && fields.length > 0) {
			Set<String> names = new LinkedHashSet<>(Arrays.asList(fields));
			names.add(vo.getPKFieldName());
			select = String.join(",", names);
		}
		String sql = "select " + select + " from " + vo.getTableName();
		if (condition != null && !condition.trim().isEmpty())
			sql += (condition.trim().toLowerCase(Locale.ROOT).startsWith("order by") ? " " : " where ") + condition;
		return (Collection) executeQuery(sql, param, new BeanListProcessor(className));
	}

	public Collection retrieveAll(Class className) throws DAOException {
		return retrieveByClause(className, null);
	}

	public Object retrieveByPK(Class className, String pk) throws DAOException {
		return retrieveByPK(className, pk, null);
	}

	public Object retrieveByPK(Class className, String pk, String[] fields) throws DAOException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk);
		Collection c = retrieveByClause(className, newVO(className).getPKFieldName() + "=?", fields, param);
		return c.isEmpty() ? null : c.iterator().next();
	}

	/** The rows equal to the VO's set attributes, all of them (isAnd) or any. */
	public Collection retrieve(SuperVO vo, boolean isAnd) throws DAOException {
		return retrieveOrderBy(vo, isAnd, null);
	}

	public Collection retrieveOrderBy(SuperVO vo, boolean isAnd, String[] orderBy) throws DAOException {
		List<String> conditions = new ArrayList<>();
		SQLParameter param = new SQLParameter();
		for (String column : columns(vo)) {
			Object value = vo.getAttributeValue(column);
			if (value != null) {
				conditions.add(column + "=?");
				param.addParam(value);
			}
		}
		String condition = String.join(isAnd ? " and " : " or ", conditions);
		if (orderBy != null && orderBy.length > 0)
			condition = orderBy(condition, String.join(",", orderBy));
		return retrieveByClause(vo.getClass(), condition, (String[]) null, param);
	}

	// ---- writes

	public String insertVO(SuperVO vo) throws DAOException {
		return insert(vo, false);
	}

	public String insertVOWithPK(SuperVO vo) throws DAOException {
		return insert(vo, true);
	}

	public String[] insertVOArray(SuperVO[] vos) throws DAOException {
		return insertAll(vos == null ? null : Arrays.asList(vos), false);
	}

	public String[] insertVOArrayWithPK(SuperVO[] vos) throws DAOException {
		return insertAll(vos == null ? null : Arrays.asList(vos), true);
	}

	public String[] insertVOList(List vos) throws DAOException {
		return insertAll(vos, false);
	}

	public int updateVO(SuperVO vo) throws DAOException {
		return updateVO(vo, null);
	}

	/** Writes the given fields (all the VO's columns if none) of the row with the VO's key. */
	public int updateVO(SuperVO vo, String[] fields) throws DAOException {
		List<String> sets = new ArrayList<>();
		SQLParameter param = new SQLParameter();
		Set<String> wanted = fields == null ? null : lower(Arrays.asList(fields));
		for (Map.Entry<String, Object> e : row(vo, columns(vo), false).entrySet()) {
			String column = e.getKey();
			if (column.equalsIgnoreCase(vo.getPKFieldName())
					|| (wanted != null && !wanted.contains(column) && !column.equals("ts")))
				continue;
			sets.add(column + "=?");
			param.addParam(e.getValue());
		}
		param.addParam(vo.getPrimaryKey());
		return executeUpdate("update " + vo.getTableName() + " set " + String.join(",", sets) + " where "
				+ vo.getPKFieldName() + "=?", param);
	}

	public int updateVOArray(SuperVO[] vos) throws DAOException {
		return updateVOArray(vos, null);
	}

	public int updateVOArray(SuperVO[] vos, String[] fields) throws DAOException {
		int rows = 0;
		for (int i = 0; vos != null && i < vos.length; i++)
			rows += updateVO(vos[i], fields);
		return rows;
	}

	public int updateVOList(List vos) throws DAOException {
		return vos == null ? 0 : updateVOArray((SuperVO[]) vos.toArray(new SuperVO[0]));
	}

	public void deleteVOArray(SuperVO[] vos) throws DAOException {
		for (int i = 0; vos != null && i < vos.length; i++)
			deleteByPK(vos[i].getClass(), vos[i].getPrimaryKey());
	}

	public void deleteVOList(List vos) throws DAOException {
		if (vos != null)
			deleteVOArray((SuperVO[]) vos.toArray(new SuperVO[0]));
	}

	public void deleteByPK(Class className, String pk) throws DAOException {
		deleteByPKs(className, new String[] { pk });
	}

	public void deleteByPKs(Class className, String[] pks) throws DAOException {
		SuperVO vo = newVO(className);
		for (int i = 0; pks != null && i < pks.length; i++) {
			SQLParameter param = new SQLParameter();
			param.addParam(pks[i]);
			executeUpdate("delete from " + vo.getTableName() + " where " + vo.getPKFieldName() + "=?", param);
		}
	}

	public void deleteByClause(Class className, String condition) throws DAOException {
		String sql = "delete from " + newVO(className).getTableName();
		if (condition != null && !condition.trim().isEmpty())
			sql += " where " + condition;
		executeUpdate(sql);
	}

	// ---- the stand-in's own parts

	private static JdbcSession session() throws DAOException {
		try {
			return new JdbcSession(ConnectionFactory.getConnection());
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	private String[] insertAll(List vos, boolean withPK) throws DAOException {
		if (vos == null)
			return null;
		String[] keys = new String[vos.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = insert((SuperVO) vos.get(i), withPK);
		return keys;
	}

	private String insert(SuperVO vo, boolean withPK) throws DAOException {
		if (!withPK || vo.getPrimaryKey() == null)
			vo.setPrimaryKey(Host.newKey());
		Map<String, Object> row = row(vo, columns(vo), true);
		row.values().removeIf(java.util.Objects::isNull);
		SQLParameter param = new SQLParameter();
		row.values().forEach(param::addParam);
		executeUpdate("insert into " + vo.getTableName() + " (" + String.join(",", row.keySet()) + ") values ("
				+ String.join(",", Collections.nCopies(row.size(), "?")) + ")", param);
		return vo.getPrimaryKey();
	}

	/** The VO's column values; ts set to now, and dr to 0 on a new row that has none, on the VO too. */
	private static Map<String, Object> row(SuperVO vo, Set<String> columns, boolean insert) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String column : columns)
			row.put(column, vo.getAttributeValue(column));
		if (columns.contains("ts")) {
			UFDateTime now = new UFDateTime();
			vo.setAttributeValue("ts", now);
			row.put("ts", now);
		}
		if (insert && columns.contains("dr") && row.get("dr") == null) {
			vo.setAttributeValue("dr", 0);
			row.put("dr", 0);
		}
		return row;
	}

	/** The VO's table columns, lower-case, in table order. */
	private static Set<String> columns(SuperVO vo) throws DAOException {
		String table = vo.getTableName().toLowerCase(Locale.ROOT);
		Set<String> columns = COLUMNS.get(table);
		if (columns == null) {
			columns = new LinkedHashSet<>();
			try (Statement st = ConnectionFactory.getConnection().createStatement();
					ResultSet rs = st.executeQuery("select * from " + table + " where 1=0")) {
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					columns.add(md.getColumnLabel(i).toLowerCase(Locale.ROOT));
			} catch (SQLException e) {
				throw new DAOException(e);
			}
			COLUMNS.put(table, columns);
		}
		return columns;
	}

	private static Set<String> lower(Collection<String> names) {
		Set<String> set = new HashSet<>();
		for (String name : names)
			set.add(name.toLowerCase(Locale.ROOT));
		return set;
	}

	private static String orderBy(String condition, String orderBy) {
		if (orderBy == null || orderBy.trim().isEmpty())
			return condition;
		return (condition == null ? "" : condition) + " order by " + orderBy;
	}

	private static SuperVO newVO(Class className) throws DAOException {
		try {
			return (SuperVO) className.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new DAOException(e);
		}
	}
}
