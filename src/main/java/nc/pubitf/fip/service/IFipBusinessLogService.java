/*
 * Declares one call that records a SagasBusinessLog; it may throw any Exception.
 */
package nc.pubitf.fip.service;

import fendetor.pubitf.platform.businesslog.vo.SagasBusinessLog;

/**
 * 业务日志（独立事务）.
 */
public interface IFipBusinessLogService {

	public void addBusinessLog_RequiresNew(SagasBusinessLog businessLog) throws Exception;
}
