/* Stand-in for the host Excel-exchange scheme of a bill type: its head VO class and the head items, in file order. */
package fendetor.vo.excel.scheme;

import java.io.Serializable;

public class BillDefination implements Serializable {
	private static final long serialVersionUID = 1L;

	private String billtype;
	private String headClassName;
	private String[] headItems;

	public BillDefination(String billtype, String headClassName, String[] headItems) {
		this.billtype = billtype;
		this.headClassName = headClassName;
		this.headItems = headItems;
	}

	public String getBilltype() {
		return billtype;
	}

	public String getHeadClassName() {
		return headClassName;
	}

	public String[] getHeadItems() {
		return headItems;
	}
}
