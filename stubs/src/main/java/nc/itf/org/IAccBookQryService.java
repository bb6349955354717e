/* Stand-in for the org module's book query service (table org_accbook). */
package nc.itf.org;

import nc.vo.org.AccbookVO;
import nc.vo.pub.BusinessException;

public interface IAccBookQryService {
	AccbookVO[] queryVOsByPks(String[] pks) throws BusinessException;

	String[] queryVOPksByCondition(String pk_group, String condition, String orderBy) throws BusinessException;
}
