/* Stand-in for the platform's string helper; hands on to commons-lang3. */
package fendetor.impl.platform.common.util;

public class StringUtils {

	public static boolean isNotEmpty(String str) {
		return org.apache.commons.lang3.StringUtils.isNotEmpty(str);
	}
}
