/* Stand-in for the cloud platform's runtime settings: read from system properties (none by default). */
package com.yonyou.cloud.middleware;

public class MiddlewareRuntimeEnvironment {
	public static Object get(String key) {
		return System.getProperty(key);
	}
}
