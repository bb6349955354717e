/*
 * Reports this server's IP and port from IpAndPortUtils.getLocalIpPortCloud, which each method
 * calls afresh; the port is returned as decimal text, so 8080 becomes "8080".
 */
package nc.vo.fip.pub;

import nc.bs.framework.distribute.environment.IpAndPort;
import nc.bs.framework.distribute.environment.IpAndPortUtils;

/**
 * 本服务器的地址和端口
 */
public class IPPortUtil {

	public static String getLocalIP() {
		IpAndPort ipp = IpAndPortUtils.getLocalIpPortCloud();
		return ipp.getIp();
	}

	public static String getLocalPort() {
		IpAndPort ipp = IpAndPortUtils.getLocalIpPortCloud();
		return String.valueOf(ipp.getPort());
	}
}
