/* Stand-in for the host Excel-exchange configuration of one request: the bill type and its scheme. */
package fendetor.vo.excel.excelconfig;

import java.io.Serializable;

import fendetor.vo.excel.scheme.BillDefination;

public class XChangeConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final BillDefination billDefination;

	public XChangeConfigInfo(BillDefination billDefination) {
		this.billDefination = billDefination;
	}

	public BillDefination getBillDefination() {
		return billDefination;
	}
}
