/*
 * Root of an exchange message, holding one bill.
 */
package nc.impl.fip.resource.vo;

/**
 * 外部交换报文 ufinterface：单据 bill
 */
public class UfinterfaceXMLVO {

	private BillXMLVO bill;

	public BillXMLVO getBill() {
		return bill;
	}

	public void setBill(BillXMLVO bill) {
		this.bill = bill;
	}
}
