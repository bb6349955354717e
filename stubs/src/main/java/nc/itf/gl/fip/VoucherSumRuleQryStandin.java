/* Stand-in for the general ledger's voucher sum rule query service: reads gl_combinscheme. */
package nc.itf.gl.fip;

import nc.bs.dao.BaseDAO;
import nc.vo.pub.BusinessException;
import nc.vo.voucher.fip.Aggcombinscheme;
import nc.vo.voucher.fip.CombinschemeVO;

public class VoucherSumRuleQryStandin implements IVoucherSumRuleQryService {
	@Override
	public Aggcombinscheme queryByID(String pk) throws BusinessException {
		CombinschemeVO head = (CombinschemeVO) new BaseDAO().retrieveByPK(CombinschemeVO.class, pk);
		if (head == null)
			return null;
		Aggcombinscheme bill = new Aggcombinscheme();
		bill.setParentVO(head);
		return bill;
	}
}
