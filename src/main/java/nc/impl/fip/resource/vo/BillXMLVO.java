/*
 * Holds the single bill of an exchange message, which wraps one header map.
 */
package nc.impl.fip.resource.vo;

/**
 * 外部交换报文的单据：表头 billhead
 */
public class BillXMLVO {

	private BillheadXMLVO billhead;

	public BillheadXMLVO getBillhead() {
		return billhead;
	}

	public void setBillhead(BillheadXMLVO billhead) {
		this.billhead = billhead;
	}
}
