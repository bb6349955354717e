/* Stand-in for the base-data cache query: VOs of a class whose columns equal any of the given values. */
package nc.vo.bd.pub;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;
import standin.Sql;

public class BDCacheQueryUtil {
	public static Object[] queryVOs(Class<?> clazz, String[] fields, Map<String, Object[]> columnValues)
			throws BusinessException {
		StringBuilder where = new StringBuilder("1=1");
		SQLParameter param = new SQLParameter();
		for (Map.Entry<String, Object[]> entry : columnValues.entrySet()) {
			where.append(" and ").append(Sql.in(entry.getKey(),
					java.util.Arrays.stream(entry.getValue()).map(String::valueOf).toArray(), param));
		}
		Collection<?> c = new BaseDAO().retrieveByClause(clazz, where.toString(), param);
		return c.isEmpty() ? null : c.toArray((Object[]) Array.newInstance(clazz, 0));
	}
}
