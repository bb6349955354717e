/*
 * Declares reads of bill register records by a where fragment or by example.
 */
package nc.itf.fip.billreg;

import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;

/**
 * 单据注册查询服务.
 */
public interface IFipBillRegisterService {

	BillRegisterVO[] queryByWhere(String wherepart) throws BusinessException;

	BillRegisterVO[] queryByVO(BillRegisterVO qvo) throws BusinessException;
}
