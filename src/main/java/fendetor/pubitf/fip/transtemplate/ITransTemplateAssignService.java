/*
 * Saves template assignments for a source template, bill type and transaction type, and queries or
 * deletes them by map, condition, template or keys.
 */
package fendetor.pubitf.fip.transtemplate;

import java.util.List;
import java.util.Map;

import nc.vo.fip.templateassign.TemplateassignVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

/**
 * 转换模板分配：把模板分配给组织及交易类型.
 */
public interface ITransTemplateAssignService {

	/**
	 * Takes and returns a list, so callers should use the returned objects.
	 */
	List<TemplateassignVO> save(List<TemplateassignVO> list, String src_pk, String src_billtype, String trantype)
			throws BusinessException;

	TransTemplateVO[] queryTemplateAssignInfo(Map<String, Object> map) throws BusinessException;

	/**
	 * The boolean controls showing in the returned templates.
	 */
	TransTemplateVO[] getTemplateInfoByAssignInfo(TemplateassignVO[] rs, boolean isShow) throws BusinessException;

	TemplateassignVO[] queryTemplateAssignList(String condition) throws BusinessException;

	TransTemplateVO[] queryTemplateAssignByCondition(String condition) throws BusinessException;

	String[] queryTemplateAssignPK(Map<String, Object> map) throws BusinessException;

	void deleteTemplateAssignByTemplateVo(TransTemplateVO vo, String type) throws BusinessException;

	/**
	 * Keys arrive as one string, not an array.
	 */
	void deleteTemplateAssignByPKs(String pks) throws BusinessException;
}
