/*
 * Stand-in for the host platform's base service of a metadata entity: saves a batch of rows,
 * deleting, updating, then adding them through BaseDAO; the answer holds the saved rows,
 * with their keys and ts, in the batch's order. Enables/disables rows (enablestate 2/3) and
 * checks before a delete that no other table still refers to a row by its key.
 */
package nc.bs.bd.baseservice;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.bs.bd.service.ValueObjWithErrLog;
import nc.bs.dao.BaseDAO;
import nc.bs.uif2.validation.ValidationException;
import nc.bs.uif2.validation.ValidationFailure;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class BaseService<T> {
	/** The entity's metadata id; the stand-in saves each row by its VO's own table. */
	public BaseService(String mdId) {
	}

	public BatchOperateVO batchSave(BatchOperateVO batchVO, Class<T> voClass) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		dao.deleteVOArray(toVOs(batchVO.getDelObjs()));
		dao.updateVOArray(toVOs(batchVO.getUpdObjs()));
		dao.insertVOArray(toVOs(batchVO.getAddObjs()));
		BatchOperateVO saved = new BatchOperateVO();
		saved.setDelObjs(batchVO.getDelObjs());
		saved.setUpdObjs(batchVO.getUpdObjs());
		saved.setAddObjs(batchVO.getAddObjs());
		saved.setAddIndexs(batchVO.getAddIndexs());
		saved.setUpdIndexs(batchVO.getUpdIndexs());
		return saved;
	}

	public ValueObjWithErrLog enableVO(SuperVO[] vos) throws BusinessException {
		return setEnablestate(vos, 2);
	}

	public ValueObjWithErrLog disableVO(SuperVO[] vos) throws BusinessException {
		return setEnablestate(vos, 3);
	}

	private static ValueObjWithErrLog setEnablestate(SuperVO[] vos, int state) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		SuperVO[] saved = new SuperVO[vos.length];
		for (int i = 0; i < vos.length; i++) {
			vos[i].setAttributeValue("enablestate", state);
			dao.updateVO(vos[i], new String[] { "enablestate" });
			saved[i] = (SuperVO) dao.retrieveByPK(vos[i].getClass(), vos[i].getPrimaryKey());
		}
		return new ValueObjWithErrLog(saved);
	}

	/**
	 * Refuses rows that another table still refers to: a column named as the row's key field
	 * that holds its key, in a table other than its own and its body rows' (its VO-array
	 * properties).
	 */
	public void deleteValidateVOs(T[] vos) throws BusinessException {
		ValidationException e = new ValidationException();
		BaseDAO dao = new BaseDAO();
		for (T t : vos) {
			SuperVO vo = (SuperVO) t;
			Set<String> own = ownTables(vo);
			SQLParameter column = new SQLParameter();
			column.addParam(vo.getPKFieldName().toUpperCase());
			List<Object[]> tables = (List<Object[]>) dao.executeQuery(
					"select table_name from information_schema.columns where column_name=? and table_schema='PUBLIC'",
					column, new ArrayListProcessor());
			for (Object[] table : tables) {
				String name = table[0].toString().toLowerCase();
				if (own.contains(name))
					continue;
				SQLParameter key = new SQLParameter();
				key.addParam(vo.getPrimaryKey());
				Object n = dao.executeQuery("select count(1) from " + name + " where " + vo.getPKFieldName() + "=?", key,
						new ColumnProcessor());
				if (n != null && ((Number) n).intValue() > 0)
					e.addValidationFailure(new ValidationFailure(vo.getPrimaryKey() + " is referred to by " + name));
			}
		}
		if (!e.getFailures().isEmpty())
			throw e;
	}

	private static Set<String> ownTables(SuperVO vo) {
		Set<String> own = new HashSet<>();
		own.add(vo.getTableName().toLowerCase());
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(vo.getClass()).getPropertyDescriptors()) {
				Class<?> type = p.getPropertyType();
				if (type != null && type.isArray() && SuperVO.class.isAssignableFrom(type.getComponentType()))
					own.add(((SuperVO) type.getComponentType().getDeclaredConstructor().newInstance()).getTableName()
							.toLowerCase());
			}
		} catch (IntrospectionException | ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		return own;
	}

	private static SuperVO[] toVOs(Object[] objs) {
		if (objs == null)
			return null;
		SuperVO[] vos = new SuperVO[objs.length];
		for (int i = 0; i < objs.length; i++)
			vos[i] = (SuperVO) objs[i];
		return vos;
	}
}
