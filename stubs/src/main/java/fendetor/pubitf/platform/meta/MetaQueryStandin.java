/* Stand-in for the host platform's metadata query service: reads the reference model of entities from md_class. */
package fendetor.pubitf.platform.meta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.vo.pub.BusinessRuntimeException;

public class MetaQueryStandin implements IMetaQueryService {
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, String>> queryRefInfoByClassIds2(String[] classIds) {
		Map<String, Map<String, String>> rs = new HashMap<String, Map<String, String>>();
		for (String id : classIds) {
			SQLParameter param = new SQLParameter();
			param.addParam(id);
			try {
				List<Object[]> rows = (List<Object[]>) new BaseDAO()
						.executeQuery("select refmodelname from md_class where id=?", param, new ArrayListProcessor());
				if (!rows.isEmpty()) {
					Map<String, String> info = new HashMap<String, String>();
					info.put("refpath", (String) rows.get(0)[0]);
					rs.put(id, info);
				}
			} catch (DAOException e) {
				throw new BusinessRuntimeException(e.getMessage(), e);
			}
		}
		return rs;
	}
}
