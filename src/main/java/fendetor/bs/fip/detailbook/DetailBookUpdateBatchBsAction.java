/*
 * Updates each bill's head, then each body item, through the DAO. Items keep whatever head key
 * they already carry, and no items are added or removed. Bills with a null children array update
 * only the head.
 */
package fendetor.bs.fip.detailbook;

import nc.bs.dao.BaseDAO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * 明细账批量修改.
 */
public class DetailBookUpdateBatchBsAction {

	public AggregatedValueObject[] updateVOs(AggregatedValueObject[] bills) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (AggregatedValueObject bill : bills) {
			dao.updateVO((SuperVO) bill.getParentVO());
			CircularlyAccessibleValueObject[] items = bill.getChildrenVO();
			if (items != null) {
				for (CircularlyAccessibleValueObject item : items) {
					dao.updateVO((SuperVO) item);
				}
			}
		}
		return bills;
	}
}
