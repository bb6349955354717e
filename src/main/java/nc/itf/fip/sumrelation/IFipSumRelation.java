/*
 * Storage contract for SumRelationVO rows: array insert, update and delete, and reads of all rows,
 * by where-clause text, or by a set of group ids.
 */
package nc.itf.fip.sumrelation;

import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;

/**
 * 汇总关系服务.
 */
public interface IFipSumRelation {

	void delete(SumRelationVO[] vos) throws BusinessException;

	SumRelationVO[] insert(SumRelationVO[] vos) throws BusinessException;

	SumRelationVO[] queryByWhere(String wherepart) throws BusinessException;

	SumRelationVO[] update(SumRelationVO[] vos) throws BusinessException;

	SumRelationVO[] queryAll() throws BusinessException;

	SumRelationVO[] queryByGroupIds(String[] groupIds) throws BusinessException;
}
