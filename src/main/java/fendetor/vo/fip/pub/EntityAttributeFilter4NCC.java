/*
 * Answers, per entity id and attribute name, the configured attribute type and default tab. It
 * reads EntityAttributeConfigVO rows from the database once per entity and keeps them in a static
 * map until clear is called. getType and getTabBuilder both go through getEntityCfgVO, which
 * shares the class lock with clear.
 */
package fendetor.vo.fip.pub;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.pub.BusinessRuntimeException;

/**
 * 实体属性过滤：按实体属性配置决定属性在模板中的类型（1必输，2可选，其余不显示）及其页签.
 */
public class EntityAttributeFilter4NCC {

	/**
	 * Keyed by entity id, then by attribute name; an entity with no rows still gets an empty inner
	 * map, so it is not queried again.
	 */
	private static final Map<String, Map<String, EntityAttributeConfigVO>> CACHE = new HashMap<String, Map<String, EntityAttributeConfigVO>>();

	public static synchronized void clear() {
		CACHE.clear();
	}

	public static int getType(String entityId, String attr) {
		EntityAttributeConfigVO vo = getEntityCfgVO(entityId, attr);
		// A missing row and a null configtype both count as type 0.
		return vo == null || vo.getConfigtype() == null ? 0 : vo.getConfigtype().intValue();
	}

	public static String getTabBuilder(String entityId, String attr) {
		EntityAttributeConfigVO vo = getEntityCfgVO(entityId, attr);
		return vo == null ? null : vo.getDefaultvartab();
	}

	@SuppressWarnings("unchecked")
	public static synchronized EntityAttributeConfigVO getEntityCfgVO(String entityId, String attr) {
		Map<String, EntityAttributeConfigVO> map = CACHE.get(entityId);
		if (map == null) {
			map = new HashMap<String, EntityAttributeConfigVO>();
			SQLParameter param = new SQLParameter();
			param.addParam(entityId);
			try {
				Collection<EntityAttributeConfigVO> c = new BaseDAO().retrieveByClause(EntityAttributeConfigVO.class,
						"entityid=?", param);
				for (EntityAttributeConfigVO vo : c) {
					// If two rows share an attribute name, the later one in the result replaces
					// the earlier.
					map.put(vo.getAttrname(), vo);
				}
			} catch (DAOException e) {
				throw new BusinessRuntimeException(e.getMessage(), e);
			}
			CACHE.put(entityId, map);
		}
		return map.get(attr);
	}
}
