/* Stand-in for the host Excel-exchange context of an import: its scheme and the message of the current row. */
package fendetor.bs.excel;

import fendetor.vo.excel.scheme.BillDefination;

public interface IXChangeContext {

	BillDefination getBillDefination();

	ResponseMessage getCurrentResponseMessage();
}
