/*
 * Finds templates through a condition map, in two forms, and reads factor info and a template
 * count by summary rule.
 */
package fendetor.pubitf.fip.transtemplate;

import java.util.Map;

import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

/**
 * 查询单据适用的转换模板.
 */
public interface ITransTemplateQryService {

	TransTemplateVO[] queryTransTemplateByCond(Map<String, Object> conditionMap) throws BusinessException;

	TransTemplateVO[] queryTransTemplateByCondOld(Map<String, Object> map) throws BusinessException;

	Map<String, Object> queryTemplateFactorInfo(String src_billtype, String des_billtype, String orgpk)
			throws BusinessException;

	/**
	 * Returns a boxed Integer, so callers should allow for null.
	 */
	Integer queryTransTemplateCountByPkSumrule(String pkSumrule) throws BusinessException;
}
