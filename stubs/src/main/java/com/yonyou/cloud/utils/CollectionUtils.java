/* Stand-in for the cloud platform's collection helper; hands on to commons-collections4. */
package com.yonyou.cloud.utils;

import java.util.Collection;

public class CollectionUtils {

	public static boolean isNotEmpty(Collection<?> coll) {
		return org.apache.commons.collections4.CollectionUtils.isNotEmpty(coll);
	}
}
