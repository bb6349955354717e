/* Stand-in for the org module's accounting-book query service. */
package nc.itf.org;

import nc.vo.org.AccountingBookVO;
import nc.vo.pub.BusinessException;

public interface IAccountingBookQryService {
	AccountingBookVO[] queryVOsByPks(String[] pks) throws BusinessException;
}
