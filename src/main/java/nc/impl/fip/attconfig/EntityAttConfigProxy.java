package nc.impl.fip.attconfig;

import nc.itf.fip.attconfig.IFipEntityAttConfig;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.pub.BusinessException;

public class EntityAttConfigProxy implements IFipEntityAttConfig {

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
		return (new EntityAttConfigBO()).queryByVO(qvo);
	}
	/**
	 * Name: batchSave<br>
	 * Description: 统一批量处理VO的操作(增删改).<br>
	 * 
	 * @param vo
	 *            批量操作的VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException {
		return (new EntityAttConfigBO()).batchSave(vo);
	}

}
