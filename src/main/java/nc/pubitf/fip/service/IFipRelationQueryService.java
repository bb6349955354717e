/*
 * Declares relation lookups in both directions. A source or target relation record yields the
 * matching records on the other side, and single and array overloads return FipBasicRelationVO
 * rows. Two-dimensional UFBoolean grids report state and rollback flags for source records against
 * target bill types.
 */
package nc.pubitf.fip.service;

import java.util.HashMap;
import java.util.Set;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 来源、目标单据关联关系查询.
 */
public interface IFipRelationQueryService {

	public FipRelationInfoVO[] queryDesBill(FipRelationInfoVO vo) throws BusinessException;

	public FipRelationInfoVO[] querySrcBill(FipRelationInfoVO vo) throws BusinessException;

	public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO vo) throws BusinessException;

	public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO[] vos) throws BusinessException;

	public FipBasicRelationVO[] queryRelationsBySrc(FipRelationInfoVO vo) throws BusinessException;

	public FipBasicRelationVO[] queryRelationsBySrc(FipRelationInfoVO[] vos) throws BusinessException;

	/**
	 * Both grid methods take the same pair: source records and an array of target bill types.
	 */
	public UFBoolean[][] queryDesBillState(FipRelationInfoVO[] srcvos, String[] des_billtype)
			throws BusinessException;

	public UFBoolean[][] queryRollbackFlag(FipRelationInfoVO[] srcvos, String[] desBilltype)
			throws BusinessException;

	/**
	 * Returns a HashMap from each string key to a set of strings, built for the given key array.
	 */
	public HashMap<String, Set<String>> querySrcBillCodeByDesPKs(String[] pks) throws BusinessException;
}
