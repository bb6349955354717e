/*
 * Contract for looking up the bills related to operating logs in a given direction, and the source
 * bills behind transaction bills.
 */
package nc.itf.fip.opreatinglog;

import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;

/**
 * 相关单据(来源/目标)查询.
 */
public interface GenerateRelatedBillService {

	Object[] queryBill(OperatingLogVO[] vos, String billdir) throws BusinessException;

	Object[] querySrcBill4TxBill(TXBillVO[] vos) throws BusinessException;
}
