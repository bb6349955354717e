/*
 * Reacts to system parameter changes. For the parameter coded FIP001, it parses the new value as a
 * time of day and reschedules a daily scheduler task to run at that time. That task is named
 * "Accounting Platform Process Timer:" followed by the current user data source. Other FIP
 * parameters and all non-FIP parameters cause no action.
 */
package nc.impl.fip.busilistener;

import nc.bs.businessevent.IBusinessEvent;
import nc.bs.businessevent.IBusinessListener;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.pub.para.ParaEvent;
import nc.bs.uap.scheduler.ITaskAdmin;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFTime;
import nc.vo.pub.para.SysInitVO;
import nc.vo.uap.scheduler.PeriodUnit;
import nc.vo.uap.scheduler.TaskVO;
import nc.vo.uap.scheduler.TimeConfigVO;

public class FipParameterChangeListener implements IBusinessListener {

	public void doAction(IBusinessEvent event) throws BusinessException {
		if (event == null) {
			return;
		}
		// Events whose source ID is sysinit are cast to ParaEvent to read the changed parameter.
		if (event.getSourceID().equals("sysinit")) {
			SysInitVO vo = ((ParaEvent) event).getSysinitVO();
			parameterChanged(vo);
		}
	}

	private void parameterChanged(SysInitVO vo) throws BusinessException {
		String initcode = vo.getInitcode();
		if(!(initcode.startsWith("FIP"))){
			return;
		}
		if ("FIP001".equals(initcode)) {
			UFTime fipexectime=null;
			try{
				// A value UFTime cannot parse becomes a BusinessException whose message wraps the
				// bad value between two localized text parts.
				fipexectime = new UFTime(vo.getValue());
			}catch(IllegalArgumentException e){
				throw new BusinessException(
						NCLangRes4VoTransl.getNCLangRes().getStrByID(
								"1017prv_0", "01017prv-0001")
								+ vo.getValue() + NCLangRes4VoTransl.getNCLangRes().getStrByID(
						"1017prv_0", "01017prv-0002") );
			}
			// The task repeats every 1 day from today, with its window spanning the whole day, and
			// fires at the parsed time.
			TimeConfigVO timecfg = new TimeConfigVO();
			timecfg.setPeriodUnit(PeriodUnit.DAY);
			timecfg.setPeriod(1);
			timecfg.setJustInTime(false);
			timecfg.setStartDate(new UFDate(true));
			timecfg.setStartTime(new UFTime("00:00:00"));
			timecfg.setEndTime(new UFTime("23:59:59"));
			timecfg.setExecTimeInDay(fipexectime);

			ITaskAdmin ip = (ITaskAdmin) NCLocator.getInstance().lookup(
					ITaskAdmin.class);
			// The data source selects the task. With a data source named design, the matched name
			// is "Accounting Platform Process Timer:design".
			String datasource = InvocationInfoProxy.getInstance()
					.getUserDataSource();
			TaskVO[] listTasks = ip.listTasks();
			if (listTasks != null) {
				for (TaskVO taskVO : listTasks) {
					if (("Accounting Platform Process Timer:" + datasource)
							.equals(taskVO.getTaskName())) {
						String taskId = taskVO.getTaskId();
						ip.rescheduleTask(taskId, timecfg, null);
						// Only the first task with the matching name is rescheduled. If none
						// matches, nothing is changed.
						break;
					}
				}
			}
		}
	}

}
