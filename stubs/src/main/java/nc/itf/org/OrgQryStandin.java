/* Stand-in for the org module's query services: reads groups, factories and orgs from the host tables. */
package nc.itf.org;

import java.lang.reflect.Array;
import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.pubitf.org.IOrgUnitPubService;
import nc.vo.org.FactoryVO;
import nc.vo.org.GroupVO;
import nc.vo.org.OrgVO;
import nc.vo.pub.BusinessException;
import standin.Sql;

public class OrgQryStandin
		implements IGroupQryService, IFactoryQryService, IOrgUnitPubService {

	@Override
	public GroupVO queryGroupVOByGroupIDFromCache(String pk_group) throws BusinessException {
		return (GroupVO) new BaseDAO().retrieveByPK(GroupVO.class, pk_group);
	}

	@Override
	public GroupVO[] queryAllGroupVOSByCodeS(String[] codes) throws BusinessException {
		return byIn(GroupVO.class, "code", codes);
	}

	@Override
	public GroupVO[] queryAllGroupVOs() throws BusinessException {
		return query(GroupVO.class, "isnull(dr,0)=0");
	}

	@Override
	public FactoryVO[] queryFactorysByIDS(String[] pks) throws BusinessException {
		return byIn(FactoryVO.class, "pk_factory", pks);
	}

	@Override
	public OrgVO[] getOrgs(String[] pks, String[] fields) throws BusinessException {
		return byIn(OrgVO.class, "pk_org", pks);
	}

	static <T> T[] byIn(Class<T> clazz, String column, String[] values) throws BusinessException {
		SQLParameter param = new SQLParameter();
		Collection<T> c = new BaseDAO().retrieveByClause(clazz, Sql.in(column, values, param), param);
		return c.toArray((T[]) Array.newInstance(clazz, 0));
	}

	private static <T> T[] query(Class<T> clazz, String where) throws BusinessException {
		Collection<T> c = new BaseDAO().retrieveByClause(clazz, where);
		return c.toArray((T[]) Array.newInstance(clazz, 0));
	}

	@SuppressWarnings("unchecked")
	static String[] pks(String sql) throws BusinessException {
		java.util.List<Object[]> rows = (java.util.List<Object[]>) new BaseDAO().executeQuery(sql, new ArrayListProcessor());
		String[] rs = new String[rows.size()];
		for (int i = 0; i < rs.length; i++) {
			rs[i] = (String) rows.get(i)[0];
		}
		return rs;
	}
}
