/* Stand-in for the platform's bill-type related app look-up: reads host table pub_billrelatedapp. */
package fendetor.putitf.riart.billtype;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.vo.pub.BusinessException;

public class BillRelatedAppStandin implements IBillRelatedAppService {
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> queryRelatedAppInfo(String billtype, int apptype, boolean isList) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(billtype);
		param.addParam(apptype);
		param.addParam(isList ? "Y" : "N");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) new BaseDAO().executeQuery(
				"select pageurl,appcode,pagecode from pub_billrelatedapp where pk_billtype=? and apptype=? and islist=?", param,
				new MapListProcessor());
		Map<String, String> map = new HashMap<>();
		if (!rows.isEmpty())
			rows.get(0).forEach((k, v) -> map.put(k.toLowerCase(), v == null ? null : v.toString()));
		return map;
	}
}
