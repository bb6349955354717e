/* Stand-in for the host platform's cluster configuration: one server, which is the master. */
package nc.bs.framework.server;

public class ServerConfiguration {
	private static final ServerConfiguration INSTANCE = new ServerConfiguration();

	public static ServerConfiguration getServerConfiguration() {
		return INSTANCE;
	}

	public boolean isSingle() {
		return true;
	}

	public boolean isMaster() {
		return true;
	}

	public String getServerName() {
		return "server";
	}

	public String getMasterEndpointURL() {
		return getServerEndpointURL(getServerName());
	}

	public String getServerEndpointURL(String serverName) {
		return "http://localhost/" + serverName;
	}
}
