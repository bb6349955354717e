/* Stand-in for the platform's app permission query: the user's permitted copies of an app, from host table sm_appcopyperm. */
package fendetor.pubitf.baseapp.apprbac;

import java.util.ArrayList;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.vo.pub.BusinessException;

public class AppPermQueryStandin implements IAppAndOrgPermQueryPubService {
	@Override
	public List<String> queryUserPermCopyAppCodesBySameOriginApp(String userid, String appcode, String pk_group)
			throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(userid);
		param.addParam(appcode);
		param.addParam(pk_group);
		List<String> codes = new ArrayList<String>();
		new BaseDAO().executeQuery(
				"select appcode from sm_appcopyperm where cuserid=? and originappcode=? and pk_group=? order by appcode",
				param, (ResultSetProcessor) rs -> {
					while (rs.next())
						codes.add(rs.getString(1));
					return null;
				});
		return codes;
	}
}
