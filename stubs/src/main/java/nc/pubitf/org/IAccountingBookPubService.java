/* Stand-in for the org module's public accounting-book service. */
package nc.pubitf.org;

import nc.vo.pub.BusinessException;

public interface IAccountingBookPubService {

	String queryAccountingBookIDByFinanceOrgIDAndSetOfBookID(String pk_financeorg, String pk_setofbook)
			throws BusinessException;
}
