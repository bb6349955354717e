/* Stand-in for the host scheduler's period unit. */
package nc.vo.uap.scheduler;

public enum PeriodUnit {
	DAY
}
