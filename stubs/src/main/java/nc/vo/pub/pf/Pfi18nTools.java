/* Stand-in for the host platform's translation of a system type's name: the texts are not here, so the stored name is kept. */
package nc.vo.pub.pf;

public class Pfi18nTools {
	public static String i18nSystemtypeName(String systypecode, String systypename) {
		return systypename;
	}
}
