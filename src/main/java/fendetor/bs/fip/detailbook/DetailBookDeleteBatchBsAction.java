/*
 * Marks detail books deleted without removing rows. For each bill, the head primary key drives two
 * updates that set dr to 1, first on the head table and then on every body row carrying that key.
 * The same array is returned unchanged.
 */
package fendetor.bs.fip.detailbook;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

/**
 * 明细账批量删除：表头和表体置删除标志(dr=1)，可按主键恢复(restoreBillByDr).
 */
public class DetailBookDeleteBatchBsAction {

	public AggregatedValueObject[] deleteVOs(AggregatedValueObject[] bills) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (AggregatedValueObject bill : bills) {
			SQLParameter param = new SQLParameter();
			param.addParam(bill.getParentVO().getPrimaryKey());
			// One parameter object serves both statements because both filter on the same head
			// key.
			dao.executeUpdate("update fip_detailbook_h set dr=1 where pk_detailbook=?", param);
			dao.executeUpdate("update fip_detailbook_b set dr=1 where pk_detailbook=?", param);
		}
		return bills;
	}
}
