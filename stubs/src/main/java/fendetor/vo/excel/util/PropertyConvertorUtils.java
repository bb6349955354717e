/* Stand-in for the host Excel-exchange helper: the bill type a scheme is processed for. */
package fendetor.vo.excel.util;

import fendetor.vo.excel.scheme.BillDefination;

public class PropertyConvertorUtils {

	public static String getProcessBillType(BillDefination billdefination) {
		return billdefination.getBilltype();
	}
}
