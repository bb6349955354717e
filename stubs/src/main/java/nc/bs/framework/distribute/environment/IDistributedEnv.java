/* Stand-in for the host platform's distributed environment. */
package nc.bs.framework.distribute.environment;

public interface IDistributedEnv {
	SystemInfo getDistEnv();
}
