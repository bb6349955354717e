/* Stand-in for the host's function permission service: sm_responsibility joined with sm_resp_func. */
package nc.pubitf.rbac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.ResponsibilityVO;

public class FunctionPermissionStandin implements IFunctionPermissionPubService {

	@Override
	public Map<String, List<ResponsibilityVO>> getResponsibilitiesByFuncode(String[] funcodes, String pk_group)
			throws BusinessException {
		Map<String, List<ResponsibilityVO>> map = new HashMap<String, List<ResponsibilityVO>>();
		for (String funcode : funcodes) {
			SQLParameter param = new SQLParameter();
			param.addParam(pk_group);
			param.addParam(funcode);
			@SuppressWarnings("unchecked")
			List<ResponsibilityVO> list = new ArrayList<ResponsibilityVO>(new BaseDAO().retrieveByClause(
					ResponsibilityVO.class, "pk_group=? and pk_responsibility in (select pk_responsibility from"
							+ " sm_resp_func where busi_pk=?)", param));
			if (!list.isEmpty())
				map.put(funcode, list);
		}
		return map;
	}
}
