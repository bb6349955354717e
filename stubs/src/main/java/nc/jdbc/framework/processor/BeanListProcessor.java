/* Stand-in: every row as a bean of the given class, columns set by label (case-insensitive). */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.Values;

public class BeanListProcessor implements ResultSetProcessor {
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
			for (int i = 1; i <= n; i++)
				Values.set(bean, rs.getMetaData().getColumnLabel(i), rs.getObject(i));
			beans.add(bean);
		}
		return beans;
	}
}
