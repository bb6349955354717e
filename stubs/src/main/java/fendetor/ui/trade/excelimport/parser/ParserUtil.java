/* Stand-in for the host Excel-import helper: names the head area. */
package fendetor.ui.trade.excelimport.parser;

public class ParserUtil {

	public static final String HEAD = "head";

	public static boolean isHeadTable(String name) {
		return HEAD.equals(name);
	}
}
