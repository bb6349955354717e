/* Stand-in for the host scheduler's time settings of a task. */
package nc.vo.uap.scheduler;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFTime;

public class TimeConfigVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private PeriodUnit periodUnit;
	private int period;
	private boolean justInTime;
	private UFDate startDate;
	private UFTime startTime;
	private UFTime endTime;
	private UFTime execTimeInDay;

	public PeriodUnit getPeriodUnit() {
		return periodUnit;
	}

	public void setPeriodUnit(PeriodUnit periodUnit) {
		this.periodUnit = periodUnit;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public boolean isJustInTime() {
		return justInTime;
	}

	public void setJustInTime(boolean justInTime) {
		this.justInTime = justInTime;
	}

	public UFDate getStartDate() {
		return startDate;
	}

	public void setStartDate(UFDate startDate) {
		this.startDate = startDate;
	}

	public UFTime getStartTime() {
		return startTime;
	}

	public void setStartTime(UFTime startTime) {
		this.startTime = startTime;
	}

	public UFTime getEndTime() {
		return endTime;
	}

	public void setEndTime(UFTime endTime) {
		this.endTime = endTime;
	}

	public UFTime getExecTimeInDay() {
		return execTimeInDay;
	}

	public void setExecTimeInDay(UFTime execTimeInDay) {
		this.execTimeInDay = execTimeInDay;
	}
}
