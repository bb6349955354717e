/*
 * Contract for document mappings: single insert and update returning the stored VO, query by
 * example or by primary key, and delete by an array of keys.
 */
package nc.itf.fip.docmap;

import nc.vo.fip.docmap.DocMapVO;
import nc.vo.pub.BusinessException;

/**
 * 档案对照服务.
 */
public interface IFipDocMap {

	DocMapVO insert(DocMapVO vo) throws BusinessException;

	DocMapVO[] queryByVO(DocMapVO qvo) throws BusinessException;

	void delete(String[] pkDocmaps) throws BusinessException;

	DocMapVO update(DocMapVO vo) throws BusinessException;

	DocMapVO queryByPK(String pk) throws BusinessException;
}
