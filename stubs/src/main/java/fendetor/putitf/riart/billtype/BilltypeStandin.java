/* Stand-in for the platform's bill type service: reads bd_billtype. */
package fendetor.putitf.riart.billtype;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.pf.pub.PfDataCache;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public class BilltypeStandin implements IBilltypeService {
	@Override
	@SuppressWarnings("unchecked")
	public BilltypeVO[] queryBilltypeVOsByCondition(String condition) throws BusinessException {
		Collection<BilltypeVO> c = new BaseDAO().retrieveByClause(BilltypeVO.class, condition);
		return c.toArray(new BilltypeVO[0]);
	}

	@Override
	public BilltypeVO getBilltype(String billtype) throws BusinessException {
		return PfDataCache.getBillType(billtype);
	}
}
