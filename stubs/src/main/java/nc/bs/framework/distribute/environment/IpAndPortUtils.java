/*
 * Stand-in for the host platform's local address look-up: this one process, at the settings
 * host.ip (default localhost) and host.port (default host.exchange.port, else 80).
 */
package nc.bs.framework.distribute.environment;

public class IpAndPortUtils {
	public static IpAndPort getLocalIpPortCloud() {
		return new IpAndPort(System.getProperty("host.ip", "localhost"),
				Integer.getInteger("host.port", Integer.getInteger("host.exchange.port", 80)));
	}
}
