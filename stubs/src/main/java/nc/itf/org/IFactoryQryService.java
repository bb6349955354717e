/* Stand-in for the org module's factory query service (table org_factory). */
package nc.itf.org;

import nc.vo.org.FactoryVO;
import nc.vo.pub.BusinessException;

public interface IFactoryQryService {
	FactoryVO[] queryFactorysByIDS(String[] pks) throws BusinessException;
}
