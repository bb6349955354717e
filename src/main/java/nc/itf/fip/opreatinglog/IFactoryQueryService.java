/*
 * Contract for reading factory VOs by key or by a where-clause string.
 */
package nc.itf.fip.opreatinglog;

import nc.vo.org.FactoryVO;
import nc.vo.pub.BusinessException;

/**
 * 工厂查询.
 */
public interface IFactoryQueryService {

	FactoryVO queryFactoryByPk(String pk_factory) throws BusinessException;

	FactoryVO[] queryFactoryByCondition(String queryWhere) throws BusinessException;
}
