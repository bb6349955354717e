/* Stand-in for the host platform's server address. */
package nc.bs.framework.distribute.environment;

public class IpAndPort {
	private final String ip;
	private final int port;

	public IpAndPort(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
