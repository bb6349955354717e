/*
 * Orders strings naturally with null first. compare1 first turns null, blank and "~" into null, so
 * compare1(" ", "~") is 0 and compare1("~", "a") is negative.
 */
package nc.vo.fip.pub;

import java.util.Comparator;

/**
 * 字符串比较：空值排在最前.
 */
public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		if (o1 == null)
			return o2 == null ? 0 : -1;
		if (o2 == null)
			return 1;
		return o1.compareTo(o2);
	}

	/** 空值、空串与"~"视为相同后比较. */
	public static int compare1(String o1, String o2) {
		return new StringComparator().compare(trim(o1), trim(o2));
	}

	private static String trim(String s) {
		return s == null || s.trim().length() == 0 || "~".equals(s.trim()) ? null : s.trim();
	}
}
