/* Stand-in for the general ledger's voucher sum rule query service. */
package nc.itf.gl.fip;

import nc.vo.pub.BusinessException;
import nc.vo.voucher.fip.Aggcombinscheme;

public interface IVoucherSumRuleQryService {
	Aggcombinscheme queryByID(String pk) throws BusinessException;
}
