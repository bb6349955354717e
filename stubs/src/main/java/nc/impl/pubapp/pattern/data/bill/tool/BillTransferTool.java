/* Stand-in for the host platform's client/server bill transfer tool: one process, so the bills go back as they are. */
package nc.impl.pubapp.pattern.data.bill.tool;

public class BillTransferTool<T> {
	public BillTransferTool(T[] bills) {
	}

	public T[] getBillForToClient(T[] bills) {
		return bills;
	}
}
