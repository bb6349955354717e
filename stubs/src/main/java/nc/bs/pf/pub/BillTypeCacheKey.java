/* Stand-in for the host platform's bill-type cache key: a bill type code and the group it is looked up for. */
package nc.bs.pf.pub;

public class BillTypeCacheKey {
	private String billtype;

	private String pkGroup;

	public BillTypeCacheKey buildBilltype(String billtype) {
		this.billtype = billtype;
		return this;
	}

	public BillTypeCacheKey buildPkGroup(String pkGroup) {
		this.pkGroup = pkGroup;
		return this;
	}

	public String getBilltype() {
		return billtype;
	}

	public String getPkGroup() {
		return pkGroup;
	}
}
