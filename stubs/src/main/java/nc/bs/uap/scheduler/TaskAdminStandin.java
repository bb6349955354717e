/* Stand-in for the host scheduler: tasks and their time settings are rows of sm_task. */
package nc.bs.uap.scheduler;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.vo.pub.BusinessException;
import nc.vo.uap.scheduler.TaskVO;
import nc.vo.uap.scheduler.TimeConfigVO;

public class TaskAdminStandin implements ITaskAdmin {

	@Override
	@SuppressWarnings("unchecked")
	public TaskVO[] listTasks() throws BusinessException {
		List<Object[]> rows = (List<Object[]>) new BaseDAO().executeQuery("select taskid, taskname from sm_task",
				new ArrayListProcessor());
		TaskVO[] tasks = new TaskVO[rows.size()];
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = new TaskVO();
			tasks[i].setTaskId(((String) rows.get(i)[0]).trim());
			tasks[i].setTaskName((String) rows.get(i)[1]);
		}
		return tasks;
	}

	@Override
	public void rescheduleTask(String taskId, TimeConfigVO cfg, Object otherConfig) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(String.valueOf(cfg.getPeriodUnit()));
		param.addParam(cfg.getPeriod());
		param.addParam(cfg.isJustInTime() ? "Y" : "N");
		param.addParam(String.valueOf(cfg.getStartDate()));
		param.addParam(String.valueOf(cfg.getStartTime()));
		param.addParam(String.valueOf(cfg.getEndTime()));
		param.addParam(String.valueOf(cfg.getExecTimeInDay()));
		param.addParam(taskId);
		new BaseDAO().executeUpdate("update sm_task set periodunit=?, period=?, justintime=?, startdate=?, starttime=?,"
				+ " endtime=?, exectimeinday=? where taskid=?", param);
	}
}
