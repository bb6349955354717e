/* Stand-in for the platform workbench's page registry. */
package fendetor.pubitf.platform.workbench;

import nc.vo.pub.BusinessException;

public interface IAppPage {
	String queryPageUrl(String appcode, String pagecode) throws BusinessException;
}
