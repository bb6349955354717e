/* Stand-in for the host platform's cluster server entry. */
package nc.bs.framework.server;

public class ServerInstance {
	private final String name;

	public ServerInstance(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
