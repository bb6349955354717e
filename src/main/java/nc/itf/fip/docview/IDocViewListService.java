/*
 * Contract for document views: batch save, query by a where-condition string, by one key or by
 * several keys, copy one view to a set of orgs, and build reference info from a parameter map.
 */
package nc.itf.fip.docview;

import java.util.Collection;
import java.util.Map;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.pub.BusinessException;

/**
 * 档案视图服务.
 */
public interface IDocViewListService {

	BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;

	Collection<DocViewListVO> queryByWhere(String condition) throws BusinessException;

	DocViewListVO queryByPK(String pk) throws BusinessException;

	DocViewListVO[] queryByPKs(String[] pks) throws BusinessException;

	void copyDocViews(String pk_docview, String[] orgpks) throws BusinessException;

	Map<String, Object> getDocViewListRefInfo(Map<String, Object> map) throws BusinessException;
}
