/*
 * Implements IFipDocMapImport by handing each call to a new FipDocMapImportBO. All validation and
 * reference checks live in the BO.
 */
package nc.impl.fip.docmap;

import nc.itf.fip.docmap.IFipDocMapImport;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.pub.BusinessException;

public class FipDocMapImportImpl implements IFipDocMapImport {

	public BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException {
		return new FipDocMapImportBO().batchSave(batchVO);
	}

	@Override
	public DocmapImportVO[] queryByVO(DocmapImportVO qvo)
			throws BusinessException {
		return new FipDocMapImportBO().queryByVO(qvo);
	}

	@Override
	public DocmapImportVO queryByPK(String pk) throws BusinessException {
		return new FipDocMapImportBO().queryByPK(pk);
	}

}
