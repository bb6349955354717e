/* Stand-in for the host's string helpers: hands on to commons-lang3. */
package fendetor.commons.lang;

public class StringUtils {
	public static boolean isEmpty(CharSequence s) {
		return org.apache.commons.lang3.StringUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(CharSequence s) {
		return org.apache.commons.lang3.StringUtils.isNotEmpty(s);
	}

	public static boolean isBlank(CharSequence s) {
		return org.apache.commons.lang3.StringUtils.isBlank(s);
	}

	public static boolean isNotBlank(CharSequence s) {
		return org.apache.commons.lang3.StringUtils.isNotBlank(s);
	}

	public static boolean isNoneBlank(CharSequence... s) {
		return org.apache.commons.lang3.StringUtils.isNoneBlank(s);
	}

	public static boolean equals(CharSequence a, CharSequence b) {
		return org.apache.commons.lang3.StringUtils.equals(a, b);
	}

	public static String replace(String text, String search, String replacement) {
		return org.apache.commons.lang3.StringUtils.replace(text, search, replacement);
	}
}
