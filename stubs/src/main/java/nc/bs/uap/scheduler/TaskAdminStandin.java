/* Stand-in for the host scheduler: tasks and their time settings are rows of sm_task. */
package nc.bs.uap.scheduler;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFTime;
import nc.vo.uap.scheduler.PeriodUnit;
import nc.vo.uap.scheduler.TaskVO;
import nc.vo.uap.scheduler.TimeConfigVO;

public class TaskAdminStandin implements ITaskAdmin {

	@Override
	@SuppressWarnings("unchecked")
	public TaskVO[] listTasks() throws BusinessException {
		List<Object[]> rows = (List<Object[]>) new BaseDAO().executeQuery("select taskid, taskname, periodunit, period,"
				+ " justintime, startdate, starttime, endtime, exectimeinday from sm_task order by taskid",
				new ArrayListProcessor());
		TaskVO[] tasks = new TaskVO[rows.size()];
		for (int i = 0; i < tasks.length; i++) {
			Object[] row = rows.get(i);
			TimeConfigVO cfg = new TimeConfigVO();
			cfg.setPeriodUnit(row[2] == null ? null : PeriodUnit.valueOf((String) row[2]));
			cfg.setPeriod(row[3] == null ? 0 : ((Number) row[3]).intValue());
			cfg.setJustInTime("Y".equals(row[4]));
			cfg.setStartDate(row[5] == null ? null : new UFDate((String) row[5]));
			cfg.setStartTime(row[6] == null ? null : new UFTime((String) row[6]));
			cfg.setEndTime(row[7] == null ? null : new UFTime((String) row[7]));
			cfg.setExecTimeInDay(row[8] == null ? null : new UFTime((String) row[8]));
			tasks[i] = new TaskVO();
			tasks[i].setTaskId(((String) row[0]).trim());
			tasks[i].setTaskName((String) row[1]);
			tasks[i].setTimeConfig(cfg);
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
