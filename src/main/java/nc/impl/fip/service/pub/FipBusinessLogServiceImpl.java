/*
 * Passes each business log record unchanged to the platform IBusinessLog service, looked up
 * through NCLocator on every call; any exception propagates to the caller.
 */
package nc.impl.fip.service.pub;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipBusinessLogService;

import fendetor.pubitf.platform.businesslog.IBusinessLog;
import fendetor.pubitf.platform.businesslog.vo.SagasBusinessLog;

public class FipBusinessLogServiceImpl implements IFipBusinessLogService {

	public void addBusinessLog_RequiresNew(SagasBusinessLog businessLog) throws Exception {
		((IBusinessLog)NCLocator.getInstance().lookup(IBusinessLog.class)).add(businessLog);
	}

}
