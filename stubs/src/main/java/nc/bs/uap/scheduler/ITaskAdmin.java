/* Stand-in for the host scheduler's task administration. */
package nc.bs.uap.scheduler;

import nc.vo.pub.BusinessException;
import nc.vo.uap.scheduler.TaskVO;
import nc.vo.uap.scheduler.TimeConfigVO;

public interface ITaskAdmin {

	TaskVO[] listTasks() throws BusinessException;

	void rescheduleTask(String taskId, TimeConfigVO timeConfig, Object otherConfig) throws BusinessException;
}
