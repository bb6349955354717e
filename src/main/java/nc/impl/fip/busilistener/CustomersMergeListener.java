/*
 * Listens for merge events in which one customer, supplier or customer-supplier record is merged
 * into another of the same kind. It then rewrites stored references from the source key to the
 * target key. Two tables are updated in order: the nine factor-value columns of the classification
 * view body rows, and the formula text of template cells.
 */
package nc.impl.fip.busilistener;

import nc.bs.bd.businessevent.MergeBusinessEvent;
import nc.bs.businessevent.IBusinessEvent;
import nc.bs.businessevent.IBusinessListener;
import nc.bs.dao.BaseDAO;
import nc.vo.bd.cust.CustSupplierVO;
import nc.vo.bd.cust.CustomerVO;
import nc.vo.bd.supplier.SupplierVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class CustomersMergeListener implements IBusinessListener {

	public CustomersMergeListener() {
		super();
	}

	public void doAction(IBusinessEvent event) throws BusinessException {
		if (event != null && event instanceof MergeBusinessEvent) {
			MergeBusinessEvent e = (MergeBusinessEvent) event;
			SuperVO source = e.getSourceVO();
			SuperVO target = e.getTargetVO();
			// Source and target must be the same one of the three types; a mismatched pair is
			// ignored.
			if ((source instanceof CustSupplierVO && target instanceof CustSupplierVO)
					|| (source instanceof CustomerVO && target instanceof CustomerVO)
					|| (source instanceof SupplierVO && target instanceof SupplierVO)) {
				updateClassView(source.getPrimaryKey(), target.getPrimaryKey());
				updateFormula(source.getPrimaryKey(), target.getPrimaryKey());
			}
		}
		return;
	}


	private void updateClassView(String pk_src, String pk_des)
			throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		// The loop runs i from 1 to 9, issuing one UPDATE per column, factorvalue1 through
		// factorvalue9.
		for (int i = 1; i < 10; i++) {
			updateFactorValues(baseDAO, i, pk_src, pk_des);
		}
	}

	private void updateFactorValues(BaseDAO baseDAO, int i, String pk_src,
			String pk_des) throws BusinessException {
		// For example, i=3 yields an UPDATE that sets factorvalue3 to the target key wherever
		// factorvalue3 equals the source key.
		String sql = "update fip_classview_b set factorvalue" + i + "='"
				+ pk_des + "' where factorvalue" + i + "='" + pk_src + "'";
		baseDAO.executeUpdate(sql);
	}

	private void updateFormula(String pk_src, String pk_des)
			throws BusinessException {
		BaseDAO baseDao = new BaseDAO();
		String sql = null;
		// The replace is a plain substring replace, applied only to cells that contain both getBD(
		// and the source key text.
		sql = "update fip_templatecell set cellvalue=replace(cellvalue,'"
				+ pk_src + "','" + pk_des
				+ "') where cellvalue like '%getBD(%' and cellvalue like '%"
				+ pk_src + "%'";
		baseDao.executeUpdate(sql);
	}
}
