/*
 * Declares looking up the source bills behind an array of TX bills.
 */
package fendetor.pubitf.fip.txmsgdata;

import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;

/**
 * 由TX单据联查来源单据
 */
public interface ITxmsgdataService {

	Object querySrcBill4TxBill(TXBillVO[] txBills) throws BusinessException;
}
