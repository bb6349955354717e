/* Stand-in for the host platform's distributed-system info: the servers' addresses. */
package nc.bs.framework.distribute.environment;

public class SystemInfo {
	public IpAndPort[] getIps() {
		return new IpAndPort[] { IpAndPortUtils.getLocalIpPortCloud() };
	}
}
