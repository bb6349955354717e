/* Stand-in for the cloud platform's setting names. */
package com.yonyou.cloud.common;

public interface IConfigKey {
	interface Keys {
		String APP_CODE = "APP_CODE";
	}
}
