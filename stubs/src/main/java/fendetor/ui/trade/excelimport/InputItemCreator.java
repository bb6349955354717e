/* Stand-in for the host Excel-exchange helper: the items of a scheme, in file order. */
package fendetor.ui.trade.excelimport;

import java.util.ArrayList;
import java.util.List;

import fendetor.ui.trade.excelimport.parser.ParserUtil;
import fendetor.vo.excel.scheme.BillDefination;

public class InputItemCreator {

	public static List<InputItem> getInputItems(BillDefination billdefination) {
		List<InputItem> items = new ArrayList<>();
		for (String key : billdefination.getHeadItems())
			items.add(new InputItem(ParserUtil.HEAD, key));
		return items;
	}
}
