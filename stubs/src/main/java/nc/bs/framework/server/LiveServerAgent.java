/* Stand-in for the host platform's list of live cluster servers. */
package nc.bs.framework.server;

public interface LiveServerAgent {
	ServerInstance[] getServerInstances();
}
