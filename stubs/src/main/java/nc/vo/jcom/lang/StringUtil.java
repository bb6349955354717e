/* Stand-in for the host's string helper; hands on to commons-lang3. */
package nc.vo.jcom.lang;

public class StringUtil {

	public static boolean isEmptyWithTrim(String str) {
		return org.apache.commons.lang3.StringUtils.isBlank(str);
	}
}
