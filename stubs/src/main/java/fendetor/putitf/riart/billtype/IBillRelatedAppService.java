/* Stand-in for the platform's bill-type related app look-up: the app page that shows a bill type. */
package fendetor.putitf.riart.billtype;

import java.util.Map;

import nc.vo.pub.BusinessException;

public interface IBillRelatedAppService {
	/** pageurl, appcode, pagecode of the bill type's app of the given kind (list or card page); empty if none. */
	Map<String, String> queryRelatedAppInfo(String billtype, int apptype, boolean isList) throws BusinessException;
}
