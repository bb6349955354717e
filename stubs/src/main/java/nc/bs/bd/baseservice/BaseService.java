/*
 * Stand-in for the host platform's base service of a metadata entity: saves a batch of rows,
 * deleting, updating, then adding them through BaseDAO; the answer holds the saved rows,
 * with their keys and ts, in the batch's order.
 */
package nc.bs.bd.baseservice;

import nc.bs.dao.BaseDAO;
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

	private static SuperVO[] toVOs(Object[] objs) {
		if (objs == null)
			return null;
		SuperVO[] vos = new SuperVO[objs.length];
		for (int i = 0; i < objs.length; i++)
			vos[i] = (SuperVO) objs[i];
		return vos;
	}
}
