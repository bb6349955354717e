/* Stand-in for the platform's business log service (IBusinessLog): saves the entry into sm_busilog. */
package fendetor.impl.platform.businesslog;

import nc.bs.dao.BaseDAO;

import fendetor.pubitf.platform.businesslog.IBusinessLog;
import fendetor.pubitf.platform.businesslog.vo.SagasBusinessLog;

public class BusinessLogStandin implements IBusinessLog {

	public void add(SagasBusinessLog log) throws Exception {
		new BaseDAO().insertVO(log);
	}
}
