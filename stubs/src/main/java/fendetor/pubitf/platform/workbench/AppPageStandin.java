/* Stand-in for the platform workbench's page registry: the url of an app's page, from host table sm_apppage. */
package fendetor.pubitf.platform.workbench;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

public class AppPageStandin implements IAppPage {
	@Override
	public String queryPageUrl(String appcode, String pagecode) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(appcode);
		param.addParam(pagecode);
		return (String) new BaseDAO().executeQuery("select pageurl from sm_apppage where appcode=? and pagecode=?",
				param, new ColumnProcessor());
	}
}
