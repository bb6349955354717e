/*
 * Declares batch save and query-by-example for bill factor records.
 */
package nc.itf.fip.billfactor;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.pub.BusinessException;

/**
 * 单据影响因素服务.
 */
public interface IFipBillFactorService {

	BatchOperateVO batchSave(BatchOperateVO batchOperateVO) throws BusinessException;

	BillFactorVO[] queryByVO(BillFactorVO qvo) throws BusinessException;
}
