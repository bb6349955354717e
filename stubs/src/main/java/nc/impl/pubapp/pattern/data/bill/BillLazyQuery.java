/* Stand-in for the host platform's bill query by query scheme: the bills whose heads meet the scheme's condition. */
package nc.impl.pubapp.pattern.data.bill;

import java.lang.reflect.Array;
import java.util.Collection;

import nc.md.model.MetaDataException;
import nc.md.persist.framework.MDPersistenceQueryStandin;
import nc.ui.querytemplate.querytree.IQueryScheme;

public class BillLazyQuery<T> {
	private final Class<T> billClass;

	public BillLazyQuery(Class<T> billClass) {
		this.billClass = billClass;
	}

	@SuppressWarnings("unchecked")
	public T[] query(IQueryScheme scheme, String orderBy) throws MetaDataException {
		String where = scheme.getWhereSQLOnly() == null ? "1=1" : scheme.getWhereSQLOnly();
		Collection<?> bills = new MDPersistenceQueryStandin().queryBillOfVOByCond(billClass,
				orderBy == null ? where : where + " order by " + orderBy, false, null, null);
		return bills.toArray((T[]) Array.newInstance(billClass, 0));
	}
}
