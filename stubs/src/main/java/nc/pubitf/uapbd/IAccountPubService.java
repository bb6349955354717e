/* Stand-in for the base-data module's account service. */
package nc.pubitf.uapbd;

import nc.vo.bd.account.AccountVO;
import nc.vo.pub.BusinessException;

public interface IAccountPubService {

	AccountVO[] queryAccountVOsByPks(String[] pks, String date) throws BusinessException;
}
