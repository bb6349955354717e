/*
 * Implements the bill item service interface by creating a new BillItemBO for each call and
 * delegating to it, so no state is kept between calls.
 */
package nc.impl.fip.billitem;

import nc.itf.fip.billitem.IFipBillItemService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pub.BusinessException;

public class BillItemServiceProxy implements IFipBillItemService {
	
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
		return (new BillItemBO()).batchSave(batchOperateVO);
	}
	
	/**
	 * Name: queryByVO<br>
	 * Description: 根据指定VO条件，查找单据项目列表.<br>
	 * 
	 * @param qvo
	 *            查询条件VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BillItemVO[] queryByVO(BillItemVO qvo) throws BusinessException {
		return (new BillItemBO()).queryByVO(qvo);
	}

	
	/**
	 * Registers the header and body attributes of the bill type's metadata as items, skipping any
	 * that are already registered.
	 */
	public void autoRegister(String pk_billtype) throws BusinessException{
		(new BillItemBO()).autoRegister(pk_billtype);
	}

	public void deleteByClause(String wherestr) throws BusinessException {
		(new BillItemBO()).deleteByClause(wherestr);
	}

	public BillItemVO[] fiterBillItemsByAttCfg(String billtype,
			BillItemVO[] items) throws BusinessException {
		return (new BillItemBO()).fiterBillItemsByAttCfg(billtype, items);
	}
	
	public BillItemVO[] queryByPKs(String[] pks) throws BusinessException {

		return (new BillItemBO()).queryByPKs(pks);
	}

	/**
	 * Maps the interface's bill-type lookup onto the array overload of queryByVO, which returns
	 * null for null or empty input.
	 */
	public BillItemVO[] queryByBillTypes(String[] pk_billtypes)
			throws BusinessException {
		return (new BillItemBO()).queryByVO(pk_billtypes);
	}

}
