/*
 * Document-entity queries for mapping tables: entity lists, reference beans and URLs, code and
 * name translation, reference parameters and client info.
 */
package fendetor.pubitf.fip.docview;

import java.util.List;
import java.util.Map;

import nc.vo.pub.BusinessException;

import fendetor.dto.fip.docview.AccountRefDTO;
import fendetor.dto.fip.docview.ClientMsgDTO;
import fendetor.dto.fip.docview.DocTranslateDTO;
import fendetor.dto.fip.docview.DocVO;
import fendetor.dto.fip.docview.RelRefBean;

/**
 * 对照表档案查询：档案实体、主键翻译编码名称、参照信息
 */
public interface IDocViewListQuery {

	Object[] queryDocViewListInfos(String[] orgbooks, String[] beadIDs) throws BusinessException;

	RelRefBean[] getRelRefBean(String[] beadIDs) throws BusinessException;

	Map<String, String> getRefUrlByBeanID(String[] beanIDs) throws BusinessException;

	List<DocVO> getDocVOLst() throws BusinessException;

	/**
	 * Each DTO carries one entity id with its keys, so one call can translate keys of several
	 * entities.
	 */
	Map<String, String> getDocCodeByPK(DocTranslateDTO[] params) throws BusinessException;

	Map<String, String> getDocNameByPK(DocTranslateDTO[] params) throws BusinessException;

	AccountRefDTO getAccountRefInfo(AccountRefDTO param) throws BusinessException;

	ClientMsgDTO getClientInfo(String desdocBeanID) throws BusinessException;

	/**
	 * Returns a plain boolean, so there is no null case.
	 */
	boolean isUse2ndOrg(String pk_org, String setOrg) throws BusinessException;
}
