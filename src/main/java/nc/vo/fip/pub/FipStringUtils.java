/*
 * Null, "" and whitespace-only strings such as "  " all count as empty.
 */
package nc.vo.fip.pub;

/**
 * 会计平台字符串工具
 */
public class FipStringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
