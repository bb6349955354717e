/*
 * Contract for document-mapping import definitions: batch save through a BatchOperateVO, and query
 * by example or by primary key.
 */
package nc.itf.fip.docmap;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.pub.BusinessException;

/**
 * 档案对照引入定义服务.
 */
public interface IFipDocMapImport {

	BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException;

	DocmapImportVO[] queryByVO(DocmapImportVO qvo) throws BusinessException;

	DocmapImportVO queryByPK(String pk) throws BusinessException;
}
