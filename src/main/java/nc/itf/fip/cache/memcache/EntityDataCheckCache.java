/*
 * Answers three per-entity questions for data checks: the metadata bean's full class name, its
 * model attribute names in metadata order, and the required attribute names configured in
 * fip_entityattcfg. The first two go through the metadata facade via getBean, while the third
 * queries the database directly. Nothing is stored between calls. Failures are logged and become
 * null or an empty array.
 */
package nc.itf.fip.cache.memcache;

import java.util.ArrayList;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.vo.pub.BusinessException;

/**
 * 目标实体数据校验信息：实体的数据类（元数据）、属性顺序（元数据中的属性次序）、校验点（实体属性配置中的必输属性）.
 */
public class EntityDataCheckCache {

	/**
	 * Shared instance; the class has no fields, so it holds no state.
	 */
	private static final EntityDataCheckCache INSTANCE = new EntityDataCheckCache();

	public static EntityDataCheckCache getInstance() {
		return INSTANCE;
	}

	public Object getCheckClass(String entityid) {
		IBean bean = getBean(entityid);
		return bean == null ? null : bean.getFullClassName();
	}

	public String[] getFieldsOrder(String entityid) {
		IBean bean = getBean(entityid);
		// Null means an unknown entity or a failed lookup; a bean with no attributes gives an
		// empty array instead.
		if (bean == null || bean.getAttributesOfModel() == null) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		for (IAttribute attribute : bean.getAttributesOfModel()) {
			fields.add(attribute.getName());
		}
		return fields.toArray(new String[0]);
	}

	@SuppressWarnings("unchecked")
	public String[] getCheckPoint(String entityid) {
		SQLParameter param = new SQLParameter();
		param.addParam(entityid);
		List<String> fields = new ArrayList<String>();
		try {
			// Reads rows with configtype=1 and dr null or 0. A query failure is logged and returns
			// whatever was collected, so callers see an empty array rather than an exception.
			List<Object[]> rows = (List<Object[]>) new BaseDAO().executeQuery(
					"select attrname from fip_entityattcfg where entityid=? and configtype=1 and isnull(dr,0)=0", param,
					new ArrayListProcessor());
			for (Object[] row : rows) {
				fields.add((String) row[0]);
			}
		} catch (BusinessException e) {
			Logger.error("", e);
		}
		return fields.toArray(new String[0]);
	}

	/**
	 * Metadata errors are logged and reported as null, so callers handle them like a missing bean.
	 */
	private IBean getBean(String entityid) {
		try {
			return MDBaseQueryFacade.getInstance().getBeanByID(entityid);
		} catch (BusinessException e) {
			Logger.error("", e);
			return null;
		}
	}
}
