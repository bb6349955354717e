/* Stand-in for the org module's cached accounting-book service. */
package nc.pubitf.org.cache;

import java.util.Map;

import nc.vo.pub.BusinessException;

public interface IAccountingBookPubService_C {

	Map<String, String> queryAccountingBookIDByFinanceOrgIDWithMainAccountBook(String[] pk_financeorgs)
			throws BusinessException;
}
