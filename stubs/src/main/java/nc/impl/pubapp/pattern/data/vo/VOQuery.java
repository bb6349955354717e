/* Stand-in for the host platform's VO query by keys: the rows of the VO's table with the given keys, in the keys' order. */
package nc.impl.pubapp.pattern.data.vo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.SuperVO;
import standin.Sql;

public class VOQuery<T extends SuperVO> {
	private final Class<T> voClass;

	public VOQuery(Class<T> voClass) {
		this.voClass = voClass;
	}

	@SuppressWarnings("unchecked")
	public T[] query(String[] keys) {
		T[] result = (T[]) Array.newInstance(voClass, 0);
		if (keys == null || keys.length == 0)
			return result;
		try {
			String pkField = voClass.getDeclaredConstructor().newInstance().getPKFieldName();
			SQLParameter param = new SQLParameter();
			String where = Sql.in(pkField, keys, param);
			Map<String, T> byKey = new HashMap<>();
			for (Object vo : new BaseDAO().retrieveByClause(voClass, where, param))
				byKey.put(((T) vo).getPrimaryKey(), (T) vo);
			List<T> rows = new ArrayList<>();
			for (String key : keys) {
				if (byKey.containsKey(key))
					rows.add(byKey.get(key));
			}
			return rows.toArray(result);
		} catch (DAOException | ReflectiveOperationException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}
}
