/* Stand-in for the host scheduler's task (table sm_task): its id, name and time settings. */
package nc.vo.uap.scheduler;

public class TaskVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String taskName;
	private TimeConfigVO timeConfig;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public TimeConfigVO getTimeConfig() {
		return timeConfig;
	}

	public void setTimeConfig(TimeConfigVO timeConfig) {
		this.timeConfig = timeConfig;
	}
}
