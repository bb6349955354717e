/* Stand-in for the responsibility-accounting module's check before its duty vouchers are deleted. */
package nc.itf.nresa.voucher.dutyvoucher;

import nc.vo.pub.BusinessException;

public interface IDutyVoucherDeleteCheck4Fip {
	void validateBeforeDelete(String[] pks) throws BusinessException;
}
