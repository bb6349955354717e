/* Stand-in for the cloud platform's environment: one process holds all modules (merged). */
package com.yonyou.cloud.ncc;

public class NCCEnv {
	public static boolean isMerged() {
		return true;
	}
}
