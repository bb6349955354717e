/* Stand-in for the host platform's bill reader: the bills of an aggregated VO class by head keys. */
package nc.impl.pubapp.pattern.data.bill;

import java.lang.reflect.Array;
import java.util.Collection;

import nc.md.persist.framework.MDPersistenceQueryStandin;
import nc.util.fi.pub.SqlUtils;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class BillOperator {
	public Object query(Class<?> billClass, String[] pks) throws BusinessException {
		try {
			SuperVO head = (SuperVO) billClass.getMethod("getParentVO").getReturnType().getDeclaredConstructor().newInstance();
			Collection<?> bills = new MDPersistenceQueryStandin().queryBillOfVOByCond(billClass,
					SqlUtils.getInStr(head.getPKFieldName(), pks), false, null, null);
			return bills.toArray((Object[]) Array.newInstance(billClass, 0));
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
