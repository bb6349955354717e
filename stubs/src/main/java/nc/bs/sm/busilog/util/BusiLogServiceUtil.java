/* Stand-in for the host's business log service: saves the entries into sm_busilog. */
package nc.bs.sm.busilog.util;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.busilog.BusiLogVO;

public class BusiLogServiceUtil {

	public static String[] insertBusiLog(List<BusiLogVO> logs) throws BusinessException {
		return new BaseDAO().insertVOList(logs);
	}
}
