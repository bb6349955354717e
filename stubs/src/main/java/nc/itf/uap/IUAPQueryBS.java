/* Stand-in for the platform's generic query service: reads VOs of the host tables by a where clause. */
package nc.itf.uap;

import java.util.Collection;

import nc.vo.pub.BusinessException;

public interface IUAPQueryBS {

	Collection retrieveByClause(Class className, String condition, String[] fields) throws BusinessException;
}
