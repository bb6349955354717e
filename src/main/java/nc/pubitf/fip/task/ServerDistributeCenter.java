/*
 * Counts the servers that can take distributed tasks: 1 in a single-server configuration,
 * otherwise the number of live server instances.
 */
package nc.pubitf.fip.task;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.server.LiveServerAgent;
import nc.bs.framework.server.ServerConfiguration;

/**
 * 集群中可分发任务的服务器数.
 */
public class ServerDistributeCenter {

	public static int getServerCount() {
		if (ServerConfiguration.getServerConfiguration().isSingle()) {
			return 1;
		}
		return NCLocator.getInstance().lookup(LiveServerAgent.class).getServerInstances().length;
	}
}
