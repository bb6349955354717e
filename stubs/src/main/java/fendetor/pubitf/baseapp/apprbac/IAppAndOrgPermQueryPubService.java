/* Stand-in for the platform's app permission query. */
package fendetor.pubitf.baseapp.apprbac;

import java.util.List;

import nc.vo.pub.BusinessException;

public interface IAppAndOrgPermQueryPubService {
	List<String> queryUserPermCopyAppCodesBySameOriginApp(String userid, String appcode, String pk_group)
			throws BusinessException;
}
