/*
 * Reads and batch-saves entity attribute configuration records through the base service, which is
 * bound to the metadata id held in MDID; queries return rows sorted by entity and then by
 * attribute name.
 */
package nc.impl.fip.attconfig;

import java.util.Collection;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.pub.BusinessException;

public class EntityAttConfigBO extends BaseService<EntityAttributeConfigVO> {
	private static final String MDID = "3f6ab80d-9070-496c-b87f-39aff0e98e27";

	public EntityAttConfigBO() {
		super(MDID);
	}

	/**
	 * Name: queryByVO<br>
	 * Description: 根据指定VO条件，查找实体属性配置列表.<br>
	 * 
	 * @param qvo
	 *            查询条件VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public EntityAttributeConfigVO[] queryByVO(EntityAttributeConfigVO qvo)
			throws BusinessException {
		Collection<EntityAttributeConfigVO> collection = null;
		EntityAttributeConfigVO[] vos = null;
		// Rows are sorted by entityid and then attrname. When nothing matches, vos stays null, so
		// callers get null rather than an empty array.
		collection = new BaseDAO().retrieveOrderBy(qvo, true,new String[]{"entityid","attrname"});
		if (null != collection && !collection.isEmpty()) {
			vos = new EntityAttributeConfigVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;

	}

	/**
	 * Name: batchSave<br>
	 * Description: 统一批量处理VO的操作(增删改).<br>
	 * 
	 * @param batchOperateVO
	 *            批量操作的VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchOperateVO)
			throws BusinessException {
		if (null == batchOperateVO)
			return null;
		// Hands the add, update and delete lists to the inherited batch save, typed as
		// EntityAttributeConfigVO.
		return batchSave(batchOperateVO, EntityAttributeConfigVO.class);
	}

}
