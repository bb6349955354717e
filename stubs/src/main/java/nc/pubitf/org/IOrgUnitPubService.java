/* Stand-in for the org module's org unit service (table org_orgs). */
package nc.pubitf.org;

import nc.vo.org.OrgVO;
import nc.vo.pub.BusinessException;

public interface IOrgUnitPubService {
	OrgVO[] getOrgs(String[] pks, String[] fields) throws BusinessException;
}
