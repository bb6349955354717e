/*
 * Stand-in for the org module's set-of-books, accounting-book and liability-book services: reads
 * org_setofbook, org_accountingbook (accounttype 1 is an org's main book) and org_liabilitybook.
 */
package nc.pubitf.org;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.itf.org.ISetOfBookQryService;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pubitf.org.cache.IAccountingBookPubService_C;
import nc.pubitf.org.cache.ILiabilityBookPubService_C;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;
import standin.Sql;

@SuppressWarnings("unchecked")
public class OrgBookServiceStandin implements ISetOfBookQryService, ISetOfBookPubService, IAccountingBookPubService,
		IAccountingBookPubService_C, ILiabilityBookPubService_C {

	@Override
	public SetOfBookVO querySetOfBookVOByPK(String pk_setofbook) throws BusinessException {
		return pk_setofbook == null ? null : (SetOfBookVO) new BaseDAO().retrieveByPK(SetOfBookVO.class, pk_setofbook);
	}

	@Override
	public SetOfBookVO[] queryVOsByPks(String[] pks) throws BusinessException {
		SQLParameter param = new SQLParameter();
		Collection<SetOfBookVO> c = new BaseDAO().retrieveByClause(SetOfBookVO.class, Sql.in("pk_setofbook", pks, param), param);
		return c.toArray(new SetOfBookVO[0]);
	}

	@Override
	public SetOfBookVO[] queryAllSetOfBookVOS() throws BusinessException {
		Collection<SetOfBookVO> c = new BaseDAO().retrieveByClause(SetOfBookVO.class, "isnull(dr,0)=0");
		return c.toArray(new SetOfBookVO[0]);
	}

	@Override
	public String[] queryVOPksByCondition(String condition) throws BusinessException {
		List<Object[]> rows = (List<Object[]>) new BaseDAO()
				.executeQuery("select pk_setofbook from org_setofbook where " + condition, new ArrayListProcessor());
		return rows.stream().map(r -> (String) r[0]).toArray(String[]::new);
	}

	@Override
	public HashMap<String, String> querySetOfBookPKNameMap(String[] pks) throws BusinessException {
		HashMap<String, String> map = new HashMap<>();
		for (SetOfBookVO vo : queryVOsByPks(pks))
			map.put(vo.getPk_setofbook(), vo.getName());
		return map;
	}

	@Override
	public String queryAccountingBookIDByFinanceOrgIDAndSetOfBookID(String pk_financeorg, String pk_setofbook)
			throws BusinessException {
		return (String) column("select pk_accountingbook from org_accountingbook where pk_relorg=? and pk_setofbook=?",
				pk_financeorg, pk_setofbook);
	}

	@Override
	public Map<String, String> queryAccountingBookIDByFinanceOrgIDWithMainAccountBook(String[] pk_financeorgs)
			throws BusinessException {
		Map<String, String> map = new HashMap<>();
		for (String org : pk_financeorgs) {
			String book = (String) column("select pk_accountingbook from org_accountingbook where pk_relorg=? and accounttype=1", org);
			if (book != null)
				map.put(org, book);
		}
		return map;
	}

	@Override
	public String queryLiabilityBookIDByLiaCenterIDWithMainLiabilityBook(String pk_liacenter) throws BusinessException {
		return (String) column("select min(pk_liabilitybook) from org_liabilitybook where pk_relorg=?", pk_liacenter);
	}

	private static Object column(String sql, String... values) throws BusinessException {
		SQLParameter param = new SQLParameter();
		for (String v : values)
			param.addParam(v);
		return new BaseDAO().executeQuery(sql, param, new ColumnProcessor());
	}
}
