package nc.impl.fip.billfactor;

import nc.itf.fip.billfactor.IFipBillFactorService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.pub.BusinessException;

public class BillFactorServiceProxy implements IFipBillFactorService {
	
	/**
	 * Name: batchSave<br>
	 * Description: 统一批量处理VO的操作(增删改).<br>
	 * 
	 * @param batchOperateVO
	 *            批量操作的VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchOperateVO)
			throws BusinessException {
		return (new BillFactorBO()).batchSave(batchOperateVO);
	}
	
	/**
	 * Name: queryByVO<br>
	 * Description: 根据指定VO条件，查找单据因子列表.<br>
	 * 
	 * @param qvo
	 *            查询条件VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BillFactorVO[] queryByVO(BillFactorVO qvo) throws BusinessException {
		return (new BillFactorBO()).queryByVO(qvo);
	}
	

}
