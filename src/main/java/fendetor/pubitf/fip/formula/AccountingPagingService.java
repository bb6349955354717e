/*
 * Paging queries return a PageQueryDTO holding all matching keys. queryDocmapsByPksWhere then
 * loads rows for the keys of one page.
 */
package fendetor.pubitf.fip.formula;

import nc.vo.fip.docmap.DocMapVO;
import nc.vo.pub.BusinessException;

import fendetor.dto.fip.PageQueryDTO;

/**
 * 分页查询：分类定义报表、字段报表、档案对照
 */
public interface AccountingPagingService {

	/**
	 * pageSize bounds the head objects returned, not the key list.
	 */
	PageQueryDTO queryWebPageBillPksByWhere(String wherepart, int pageSize) throws BusinessException;

	PageQueryDTO queryWebPageBillPksByWhere(DocMapVO qryvo, int pageSize) throws BusinessException;

	DocMapVO[] queryDocmapsByPksWhere(String[] pks) throws BusinessException;

	PageQueryDTO queryFieldBillPksByWhere(String wherepart, int pageSize) throws BusinessException;
}
