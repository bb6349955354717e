/* Stand-in for the platform's business log service. */
package fendetor.pubitf.platform.businesslog;

import fendetor.pubitf.platform.businesslog.vo.SagasBusinessLog;

public interface IBusinessLog {

	void add(SagasBusinessLog log) throws Exception;
}
