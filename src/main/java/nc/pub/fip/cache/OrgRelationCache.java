/*
 * Caches, per document entity id, the entity id that the document's pk_org attribute refers to,
 * reading the metadata bean on first request.
 */
package nc.pub.fip.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.logging.Logger;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.vo.pub.BusinessException;

/**
 * 档案与其所属组织类型的对应缓存：档案实体的组织属性(pk_org)所参照的组织实体.
 */
public class OrgRelationCache {

	private static final OrgRelationCache INSTANCE = new OrgRelationCache();

	/**
	 * Empty string stands for "no pk_org attribute" because ConcurrentHashMap cannot hold null
	 * values. This lets a negative result be cached, and the return maps it back to null.
	 */
	private static final String NULL = "";

	private final Map<String, String> orgEntityIDs = new ConcurrentHashMap<String, String>();

	public static OrgRelationCache getInstance() {
		return INSTANCE;
	}

	/**
	 * 档案实体所属组织的实体ID，档案没有组织属性时为null.
	 */
	public String getOrgEntityID(String docEntityId) {
		if (docEntityId == null)
			return null;
		String id = orgEntityIDs.get(docEntityId);
		if (id == null) {
			id = NULL;
			try {
				IBean bean = MDBaseQueryFacade.getInstance().getBeanByID(docEntityId);
				for (IAttribute attr : bean.getAttributesOfModel()) {
					if ("pk_org".equals(attr.getName()) && attr.getDataType() != null)
						id = attr.getDataType().getID();
				}
			} catch (BusinessException e) {
				// A metadata failure returns null without storing anything, so the next call
				// retries.
				Logger.error(e.getMessage(), e);
				return null;
			}
			orgEntityIDs.put(docEntityId, id);
		}
		return NULL.equals(id) ? null : id;
	}
}
