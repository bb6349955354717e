/* Stand-in for the base-data module's account service: the accounts of the keys, from bd_accasoa. */
package nc.pubitf.uapbd;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.bd.account.AccountVO;
import nc.vo.pub.BusinessException;

public class AccountPubServiceStandin implements IAccountPubService {

	@SuppressWarnings("unchecked")
	@Override
	public AccountVO[] queryAccountVOsByPks(String[] pks, String date) throws BusinessException {
		if (pks == null || pks.length == 0)
			return new AccountVO[0];
		SQLParameter param = new SQLParameter();
		StringBuilder where = new StringBuilder("pk_accasoa in (");
		for (int i = 0; i < pks.length; i++) {
			where.append(i > 0 ? ",?" : "?");
			param.addParam(pks[i]);
		}
		Collection<AccountVO> c = new BaseDAO().retrieveByClause(AccountVO.class, where.append(")").toString(), param);
		return c.toArray(new AccountVO[0]);
	}
}
