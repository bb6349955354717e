/*
 * Maps the key of one organisation entity to the key of another. It reads the source entity's
 * metadata and queries that entity's table for the column whose type is the target entity.
 */
package nc.vo.fip.orgtool;

import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.vo.pub.BusinessException;

/**
 * 组织主键转换：一种组织类型的主键换成其对应的另一种组织类型的主键.
 */
public class OrgConvertor {

	/**
	 * 把组织实体orgEntityId的主键pk换成它所参照的toOrgEntityId组织的主键；两类型相同时原样返回，没有对应时为null.
	 */
	public static String convertOrgPK(String orgEntityId, String toOrgEntityId, String pk) {
		// If any input is null or both entity types are the same, pk is returned unchanged, so a
		// null pk yields null.
		if (pk == null || orgEntityId == null || toOrgEntityId == null || orgEntityId.equals(toOrgEntityId))
			return pk;
		try {
			IBean bean = MDBaseQueryFacade.getInstance().getBeanByID(orgEntityId);
			for (IAttribute attr : bean.getAttributesOfModel()) {
				// The first attribute whose data type ID equals the target entity is used; any
				// later matching attributes are ignored.
				if (attr.getDataType() != null && toOrgEntityId.equals(attr.getDataType().getID())) {
					SQLParameter param = new SQLParameter();
					param.addParam(pk);
					// Example: for table T with key column K and matching attribute A, this runs
					// "select A from T where K=?" with pk bound to the placeholder.
					return (String) new BaseDAO().executeQuery("select " + attr.getName() + " from "
							+ bean.getTable().getName() + " where " + bean.getTable().getPrimaryKeyName() + "=?", param,
							new ColumnProcessor());
				}
			}
		} catch (BusinessException e) {
			// Checked metadata or query failures are logged and then rethrown unchecked, so
			// callers need no throws clause.
			Logger.error(e.getMessage(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		// Reached when no attribute of the source entity has the target entity as its type.
		return null;
	}
}
