/* Stand-in for the host platform's distributed-environment factory: one process, one server. */
package nc.bs.framework.distribute.environment;

public class DistEnvFactory {
	private static final DistEnvFactory INSTANCE = new DistEnvFactory();

	public static DistEnvFactory getInstance() {
		return INSTANCE;
	}

	public IDistributedEnv getDistributedEnv() {
		return SystemInfo::new;
	}
}
