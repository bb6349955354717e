/* Stand-in for the base-data module's customer (table bd_customer); only its key is read here. */
package nc.vo.bd.cust;

import nc.vo.pub.SuperVO;

public class CustomerVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_customer;

	@Override
	public String getTableName() {
		return "bd_customer";
	}

	@Override
	public String getPKFieldName() {
		return "pk_customer";
	}

	public String getPk_customer() {
		return pk_customer;
	}

	public void setPk_customer(String pk_customer) {
		this.pk_customer = pk_customer;
	}
}
