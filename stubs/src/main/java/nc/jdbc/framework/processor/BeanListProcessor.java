/*
 * Stand-in: every row as a bean of the given class, columns set by label (case-insensitive). A
 * column the schema gives the default '~' (an empty reference) reads '~' back as null.
 */
package nc.jdbc.framework.processor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Values;

public class BeanListProcessor implements ResultSetProcessor {
	private static final Map<String, Boolean> EMPTY_REFERENCE = new ConcurrentHashMap<>();

	private final Class<?> type;

	public BeanListProcessor(Class<?> type) {
		this.type = type;
	}

	@Override
	public Object handleResultSet(ResultSet rs) throws SQLException {
		List<Object> beans = new ArrayList<>();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			Object bean;
			try {
				bean = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new SQLException("cannot create " + type.getName(), e);
			}
			for (int i = 1; i <= n; i++) {
				Object value = rs.getObject(i);
				if ("~".equals(value) && emptyReference(rs, i))
					value = null;
				Values.set(bean, rs.getMetaData().getColumnLabel(i), value);
			}
			beans.add(bean);
		}
		return beans;
	}

	private static boolean emptyReference(ResultSet rs, int i) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String key = md.getTableName(i) + "." + md.getColumnName(i);
		Boolean empty = EMPTY_REFERENCE.get(key);
		if (empty == null) {
			try (PreparedStatement st = rs.getStatement().getConnection().prepareStatement(
					"select column_default from information_schema.columns where table_name = ? and column_name = ?")) {
				st.setString(1, md.getTableName(i));
				st.setString(2, md.getColumnName(i));
				try (ResultSet d = st.executeQuery()) {
					empty = d.next() && "'~'".equals(d.getString(1));
				}
			}
			EMPTY_REFERENCE.put(key, empty);
		}
		return empty;
	}
}
