/*
 * Collects the header DocViewVO of each imported bill into the VO list of a shared
 * FIPXChangeContext, so later steps get every imported row. Bills without a header and contexts of
 * any other type are ignored.
 */
package fendetor.bs.fip.excel;

import nc.vo.fip.docview.DocViewVO;
import nc.vo.pub.BusinessException;
import nc.vo.trade.pub.HYBillVO;

import fendetor.bs.excel.IXChangeContext;
import fendetor.bs.excel.plugin.AbstractImportProceeWithContext;
import fendetor.dto.fip.docview.excel.FIPXChangeContext;

public class DocviewImportProcessor extends AbstractImportProceeWithContext {

	@Override
	protected void processBillWithContext(Object vo, IXChangeContext changcontext) throws BusinessException {
		HYBillVO obj = (HYBillVO) vo;
		DocViewVO docVO = (DocViewVO) obj.getParentVO();
		if (changcontext instanceof FIPXChangeContext) {
			FIPXChangeContext<DocViewVO> fipContext = (FIPXChangeContext<DocViewVO>) changcontext;
			if (docVO != null) {
				fipContext.getVos().add(docVO);
			}
		}
	}

}
