/* Stand-in for the host's array helpers: hands on to commons-lang3. */
package fendetor.commons.lang;

public class ArrayUtils {
	public static boolean isEmpty(Object[] array) {
		return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
	}

	public static boolean isNotEmpty(Object[] array) {
		return org.apache.commons.lang3.ArrayUtils.isNotEmpty(array);
	}
}
