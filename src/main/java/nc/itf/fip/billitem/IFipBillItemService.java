/*
 * Declares maintenance of bill items: batch save, queries by example, keys or bill types, deletion
 * by a where clause, automatic registration for a bill type, and filtering items by attribute
 * configuration.
 */
package nc.itf.fip.billitem;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pub.BusinessException;

/**
 * 单据项目服务.
 */
public interface IFipBillItemService {

	BatchOperateVO batchSave(BatchOperateVO batchOperateVO) throws BusinessException;

	BillItemVO[] queryByVO(BillItemVO qvo) throws BusinessException;

	void autoRegister(String pk_billtype) throws BusinessException;

	void deleteByClause(String wherestr) throws BusinessException;

	BillItemVO[] fiterBillItemsByAttCfg(String billtype, BillItemVO[] items) throws BusinessException;

	BillItemVO[] queryByPKs(String[] pks) throws BusinessException;

	BillItemVO[] queryByBillTypes(String[] pk_billtypes) throws BusinessException;
}
