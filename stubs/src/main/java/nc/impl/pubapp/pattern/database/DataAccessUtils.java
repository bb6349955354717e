/* Stand-in for the host's plain SQL query helper: the rows of a query as an IRowSet. */
package nc.impl.pubapp.pattern.database;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.data.IRowSet;

public class DataAccessUtils {

	@SuppressWarnings("unchecked")
	public IRowSet query(String sql) throws BusinessException {
		List<Object[]> rows = (List<Object[]>) new BaseDAO().executeQuery(sql, new ArrayListProcessor());
		return new IRowSet() {
			private int current = -1;

			@Override
			public boolean next() {
				return ++current < rows.size();
			}

			@Override
			public String getString(int index) {
				Object v = rows.get(current)[index];
				return v == null ? null : v.toString();
			}
		};
	}
}
