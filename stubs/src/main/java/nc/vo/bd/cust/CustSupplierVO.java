/* Stand-in for the base-data module's customer-supplier (table bd_custsupplier); only its key is read here. */
package nc.vo.bd.cust;

import nc.vo.pub.SuperVO;

public class CustSupplierVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_custsupplier;

	@Override
	public String getTableName() {
		return "bd_custsupplier";
	}

	@Override
	public String getPKFieldName() {
		return "pk_custsupplier";
	}

	public String getPk_custsupplier() {
		return pk_custsupplier;
	}

	public void setPk_custsupplier(String pk_custsupplier) {
		this.pk_custsupplier = pk_custsupplier;
	}
}
