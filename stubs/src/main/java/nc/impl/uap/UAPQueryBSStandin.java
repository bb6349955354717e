/* Stand-in for the platform's generic query service (IUAPQueryBS): hands on to BaseDAO. */
package nc.impl.uap;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.itf.uap.IUAPQueryBS;
import nc.vo.pub.BusinessException;

public class UAPQueryBSStandin implements IUAPQueryBS {

	public Collection retrieveByClause(Class className, String condition, String[] fields) throws BusinessException {
		return new BaseDAO().retrieveByClause(className, condition, fields);
	}
}
