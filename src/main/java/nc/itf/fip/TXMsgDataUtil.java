/*
 * Rejects a source bill type with no bill register info for the group, throwing the platform's
 * missing-interface message.
 */
package nc.itf.fip;

import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.pub.BusinessException;

/**
 * 来源单据数据的校验.
 */
public class TXMsgDataUtil {

	/**
	 * 来源单据类型须已在会计平台注册，才能取其单据数据.
	 */
	public static void checkTXMsgDataType(String pk_group, String billtype) throws BusinessException {
		if (FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype) == null) {
			throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IBillReflectorService"));
		}
	}
}
