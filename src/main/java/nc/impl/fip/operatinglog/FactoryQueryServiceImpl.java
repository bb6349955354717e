/*
 * Reads FactoryVO records through BaseDAO, either by primary key or by a caller-supplied where
 * clause.
 */
package nc.impl.fip.operatinglog;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.opreatinglog.IFactoryQueryService;
import nc.vo.org.FactoryVO;
import nc.vo.pub.BusinessException;

public class FactoryQueryServiceImpl implements IFactoryQueryService {
	
	public FactoryVO queryFactoryByPk(String pk_factory) throws BusinessException {
		FactoryVO vo = null;
		BaseDAO baseDAO = new BaseDAO();
		Object c = baseDAO.retrieveByPK(FactoryVO.class,pk_factory);
		vo = (FactoryVO) c;
		return vo;
	}

	@Override
	public FactoryVO[] queryFactoryByCondition(String queryWhere) throws BusinessException {
		// A null clause returns null without querying; no matches also give null rather than an
		// empty array.
		if(queryWhere == null){
			return null;
		}
		FactoryVO[] vos = null;
		BaseDAO baseDAO = new BaseDAO();
		Collection c =  baseDAO.retrieveByClause(FactoryVO.class, queryWhere);
		if(c!=null && c.size()>0){
			vos = new FactoryVO[c.size()];
			c.toArray(vos);
		}
		return vos;
	}
}
