/*
 * Stand-in for the general ledger's voucher service interface (the destination service the
 * bill register names for vouchers, C0).
 */
package nc.itf.gl.voucher;

import nc.vo.pub.BusinessException;

public interface IVoucher {

	void checkDeleteVouchersSagasCheck(String[] pk_vouchers) throws BusinessException;

}
