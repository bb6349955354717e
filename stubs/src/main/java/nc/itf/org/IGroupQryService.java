/* Stand-in for the org module's group query service (table org_group). */
package nc.itf.org;

import nc.vo.org.GroupVO;
import nc.vo.pub.BusinessException;

public interface IGroupQryService {
	GroupVO queryGroupVOByGroupIDFromCache(String pk_group) throws BusinessException;

	GroupVO[] queryAllGroupVOSByCodeS(String[] codes) throws BusinessException;

	GroupVO[] queryAllGroupVOs() throws BusinessException;
}
