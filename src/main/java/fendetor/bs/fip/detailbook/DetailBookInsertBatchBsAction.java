/*
 * Inserts each bill's head first so the DAO hands back its generated key. That key is then stamped
 * on every body item before the item is inserted, so items point at the head just saved. A bill
 * whose children array is null saves only its head.
 */
package fendetor.bs.fip.detailbook;

import nc.bs.dao.BaseDAO;
import nc.vo.fip.detailbook.DetailBookItemVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * 明细账批量新增：表头取得主键后，表体挂到表头下.
 */
public class DetailBookInsertBatchBsAction {

	public AggregatedValueObject[] insertVOs(AggregatedValueObject[] bills) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (AggregatedValueObject bill : bills) {
			String pk = dao.insertVO((SuperVO) bill.getParentVO());
			CircularlyAccessibleValueObject[] items = bill.getChildrenVO();
			if (items != null) {
				for (CircularlyAccessibleValueObject item : items) {
					((DetailBookItemVO) item).setPk_detailbook(pk);
					dao.insertVO((SuperVO) item);
				}
			}
		}
		return bills;
	}
}
