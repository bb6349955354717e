/* Stand-in for the base-data module's supplier (table bd_supplier); only its key is read here. */
package nc.vo.bd.supplier;

import nc.vo.pub.SuperVO;

public class SupplierVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_supplier;

	@Override
	public String getTableName() {
		return "bd_supplier";
	}

	@Override
	public String getPKFieldName() {
		return "pk_supplier";
	}

	public String getPk_supplier() {
		return pk_supplier;
	}

	public void setPk_supplier(String pk_supplier) {
		this.pk_supplier = pk_supplier;
	}
}
