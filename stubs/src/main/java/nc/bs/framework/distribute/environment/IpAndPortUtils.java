/* Stand-in for the host platform's local address look-up: this one process. */
package nc.bs.framework.distribute.environment;

public class IpAndPortUtils {
	public static IpAndPort getLocalIpPortCloud() {
		return new IpAndPort("127.0.0.1", 80);
	}
}
