/*
 * Write operations for detail books. The two deleteBills overloads take either bill objects or
 * primary keys, and restoreBillByDr and realDeleteBills take keys only.
 */
package fendetor.itf.fip.detailbook;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

/**
 * 明细账单据的保存、修改、删除与恢复.
 */
public interface IDetailBookBillService {

	AggregatedValueObject[] saveBills(AggregatedValueObject[] bills) throws BusinessException;

	AggregatedValueObject[] updateVOs(AggregatedValueObject[] bills) throws BusinessException;

	void deleteBills(AggregatedValueObject[] bills) throws BusinessException;

	void restoreBillByDr(String[] pks) throws BusinessException;

	void deleteBills(String[] pks) throws BusinessException;

	void realDeleteBills(String[] pks) throws BusinessException;
}
