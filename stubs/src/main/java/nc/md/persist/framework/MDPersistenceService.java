/*
 * Stand-in for the host platform's metadata persistence. A bill is either a SuperVO head
 * whose array properties of SuperVOs are its children, or an AggregatedValueObject whose
 * getParentVO()/getBodyVOs() types name the head and child VOs. Children are joined to the
 * head by their parent-key field. Rows are written by their status (new or without a key:
 * insert; updated: update; deleted: delete) and read by the caller's condition as given.
 */
package nc.md.persist.framework;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.md.model.MetaDataException;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pub.VOStatus;
import standin.Sql;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class MDPersistenceService implements IMDPersistenceService, IMDPersistenceQueryService {
	private static final MDPersistenceService INSTANCE = new MDPersistenceService();

	public static IMDPersistenceService lookupPersistenceService() {
		return INSTANCE;
	}

	public static IMDPersistenceQueryService lookupPersistenceQueryService() {
		return INSTANCE;
	}

	@Override
	public String saveBill(Object bill) throws MetaDataException {
		try {
			BaseDAO dao = new BaseDAO();
			SuperVO head = head(bill);
			if (head.getStatus() == VOStatus.DELETED) {
				delete(dao, bill);
				return head.getPrimaryKey();
			}
			if (head.getPrimaryKey() == null)
				head.setPrimaryKey(dao.insertVO(head));
			else if (head.getStatus() == VOStatus.NEW)
				dao.insertVOWithPK(head);
			else if (head.getStatus() == VOStatus.UPDATED)
				dao.updateVO(head);
			for (SuperVO child : children(bill)) {
				if (child.getStatus() == VOStatus.DELETED) {
					dao.deleteVOArray(new SuperVO[] { child });
					continue;
				}
				child.setAttributeValue(child.getParentPKFieldName(), head.getPrimaryKey());
				if (child.getPrimaryKey() == null)
					child.setPrimaryKey(dao.insertVO(child));
				else if (child.getStatus() == VOStatus.NEW)
					dao.insertVOWithPK(child);
				else if (child.getStatus() == VOStatus.UPDATED)
					dao.updateVO(child);
			}
			return head.getPrimaryKey();
		} catch (DAOException e) {
			throw new MetaDataException(e.getMessage(), e);
		}
	}

	@Override
	public void deleteBillFromDB(Object bills) throws MetaDataException {
		try {
			BaseDAO dao = new BaseDAO();
			if (bills.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(bills); i++)
					delete(dao, Array.get(bills, i));
			} else {
				delete(dao, bills);
			}
		} catch (DAOException e) {
			throw new MetaDataException(e.getMessage(), e);
		}
	}

	private void delete(BaseDAO dao, Object bill) throws DAOException {
		List<SuperVO> children = children(bill);
		if (!children.isEmpty())
			dao.deleteVOArray(children.toArray(new SuperVO[0]));
		dao.deleteVOArray(new SuperVO[] { head(bill) });
	}

	@Override
	public Object queryBillOfVOByPK(Class billClass, String pk, boolean lazy) throws MetaDataException {
		Collection<?> bills = queryBillOfVOByPKs(billClass, new String[] { pk }, lazy);
		return bills.isEmpty() ? null : bills.iterator().next();
	}

	@Override
	public Collection queryBillOfVOByPKs(Class billClass, String[] pks, boolean lazy) throws MetaDataException {
		SQLParameter param = new SQLParameter();
		return query(billClass, Sql.in(key(headClass(billClass)), pks, param), param);
	}

	@Override
	public Collection queryBillOfVOByCond(Class billClass, String condition, boolean lazy) throws MetaDataException {
		return query(billClass, condition, null);
	}

	@Override
	public Collection queryBillOfVOByCond(Class billClass, String condition, boolean lazy, boolean withDr)
			throws MetaDataException {
		return query(billClass, condition, null);
	}

	@Override
	public Collection queryBillOfVOByCond(Class billClass, String condition, boolean lazy, String[] headFields,
			Map<String, String[]> childFields) throws MetaDataException {
		return query(billClass, condition, null);
	}

	private <T> Collection<T> query(Class<T> billClass, String condition, SQLParameter param) throws MetaDataException {
		try {
			BaseDAO dao = new BaseDAO();
			Class<? extends SuperVO> headClass = headClass(billClass);
			String where = condition == null || condition.trim().isEmpty() ? "1=1" : condition;
			Collection<SuperVO> heads = param == null ? dao.retrieveByClause(headClass, where)
					: dao.retrieveByClause(headClass, where, param);
			List<T> bills = new ArrayList<>();
			for (SuperVO head : heads) {
				if (AggregatedValueObject.class.isAssignableFrom(billClass)) {
					AggregatedValueObject agg = (AggregatedValueObject) billClass.getDeclaredConstructor().newInstance();
					agg.setParentVO(head);
					Class<? extends SuperVO> childClass = childClass(billClass);
					if (childClass != null)
						agg.setChildrenVO(queryChildren(dao, childClass, head));
					bills.add((T) agg);
				} else {
					for (Method setter : childSetters(billClass))
						setter.invoke(head, (Object) queryChildren(dao, (Class) setter.getParameterTypes()[0].getComponentType(), head));
					bills.add((T) head);
				}
			}
			return bills;
		} catch (DAOException e) {
			throw new MetaDataException(e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new MetaDataException(e.toString(), e);
		}
	}

	private static SuperVO[] queryChildren(BaseDAO dao, Class<? extends SuperVO> childClass, SuperVO head)
			throws ReflectiveOperationException, DAOException {
		SuperVO sample = childClass.getDeclaredConstructor().newInstance();
		SQLParameter param = new SQLParameter();
		param.addParam(head.getPrimaryKey());
		Collection<SuperVO> rows = dao.retrieveByClause(childClass, sample.getParentPKFieldName() + "=?", param);
		return rows.toArray((SuperVO[]) Array.newInstance(childClass, 0));
	}

	private static String key(Class<? extends SuperVO> headClass) throws MetaDataException {
		try {
			return headClass.getDeclaredConstructor().newInstance().getPKFieldName();
		} catch (ReflectiveOperationException e) {
			throw new MetaDataException(e.toString(), e);
		}
	}

	private static Class<? extends SuperVO> headClass(Class<?> billClass) throws MetaDataException {
		if (SuperVO.class.isAssignableFrom(billClass))
			return (Class<? extends SuperVO>) billClass;
		try {
			return (Class<? extends SuperVO>) billClass.getMethod("getParentVO").getReturnType();
		} catch (NoSuchMethodException e) {
			throw new MetaDataException(e.toString(), e);
		}
	}

	private static Class<? extends SuperVO> childClass(Class<?> billClass) {
		try {
			return (Class<? extends SuperVO>) billClass.getMethod("getBodyVOs").getReturnType().getComponentType();
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static List<Method> childSetters(Class<?> headClass) {
		List<Method> setters = new ArrayList<>();
		for (Method m : headClass.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isArray()
					&& SuperVO.class.isAssignableFrom(m.getParameterTypes()[0].getComponentType()))
				setters.add(m);
		}
		return setters;
	}

	private static SuperVO head(Object bill) {
		return (SuperVO) (bill instanceof AggregatedValueObject ? ((AggregatedValueObject) bill).getParentVO() : bill);
	}

	private static List<SuperVO> children(Object bill) {
		List<SuperVO> children = new ArrayList<>();
		if (bill instanceof AggregatedValueObject) {
			CircularlyAccessibleValueObject[] vos = ((AggregatedValueObject) bill).getChildrenVO();
			if (vos != null)
				for (CircularlyAccessibleValueObject vo : vos)
					children.add((SuperVO) vo);
			return children;
		}
		for (Method setter : childSetters(bill.getClass())) {
			Object array;
			try {
				array = bill.getClass().getMethod("get" + setter.getName().substring(3)).invoke(bill);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e.toString(), e);
			}
			if (array != null)
				for (int i = 0; i < Array.getLength(array); i++)
					children.add((SuperVO) Array.get(array, i));
		}
		return children;
	}
}
