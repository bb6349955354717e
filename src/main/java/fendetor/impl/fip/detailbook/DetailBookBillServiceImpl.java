/*
 * Implements the detail-book bill service by handing each call to a new FipDetailBookBO and
 * returning its result unchanged, so no state is kept between calls. The operations are save,
 * update, delete by bill or by key, restore by dr flag, and real delete by key.
 */
package fendetor.impl.fip.detailbook;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.itf.fip.detailbook.IDetailBookBillService;

public class DetailBookBillServiceImpl implements IDetailBookBillService {
	public DetailBookBillServiceImpl() {
	}

	public AggregatedValueObject[] saveBills(AggregatedValueObject[] bills) throws BusinessException {
		return new FipDetailBookBO().saveBills(bills);
	}

	public AggregatedValueObject[] updateVOs(AggregatedValueObject[] bills) throws BusinessException {
		return new FipDetailBookBO().updateBills(bills);
	}

	public void deleteBills(AggregatedValueObject[] bills) throws BusinessException {
		new FipDetailBookBO().deleteDL(bills);
	}

	public void restoreBillByDr(String[] pks) throws BusinessException {
		new FipDetailBookBO().restoreBillByDr(pks);
	}

	/**
	 * Deleting by key uses deleteDLByPk, which is a different BO method from the bill-based
	 * deleteDL above and from realDeleteDLByPk below.
	 */
	public void deleteBills(String[] pks) throws BusinessException {
		new FipDetailBookBO().deleteDLByPk(pks);
	}

	public void realDeleteBills(String[] pks) throws BusinessException {
		new FipDetailBookBO().realDeleteDLByPk(pks);
	}
}
