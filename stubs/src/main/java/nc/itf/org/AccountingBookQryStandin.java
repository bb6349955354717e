/* Stand-in for the org module's accounting-book query service: reads org_accountingbook. */
package nc.itf.org;

import nc.vo.org.AccountingBookVO;
import nc.vo.pub.BusinessException;

public class AccountingBookQryStandin implements IAccountingBookQryService {
	@Override
	public AccountingBookVO[] queryVOsByPks(String[] pks) throws BusinessException {
		return OrgQryStandin.byIn(AccountingBookVO.class, "pk_accountingbook", pks);
	}
}
