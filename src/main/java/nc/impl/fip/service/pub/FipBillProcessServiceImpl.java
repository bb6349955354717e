/*
 * Implements the bill-process service by handing each call to a new FipBillProcessBO.
 */
package nc.impl.fip.service.pub;

import nc.pubitf.fip.service.IFipBillProcessService;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

public class FipBillProcessServiceImpl implements IFipBillProcessService {

	@Override
	public void generateSumBills(
			FipRelationInfoVO[][] srcbillinfos) throws BusinessException {
		new FipBillProcessBO().generateSumBills(srcbillinfos);
	}

}
