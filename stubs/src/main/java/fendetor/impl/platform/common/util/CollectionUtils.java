/* Stand-in for the host platform's collection helpers: hands on to commons-collections4. */
package fendetor.impl.platform.common.util;

import java.util.Collection;

public class CollectionUtils {
	public static boolean isNotEmpty(Collection<?> coll) {
		return org.apache.commons.collections4.CollectionUtils.isNotEmpty(coll);
	}
}
