/*
 * Copies templates to bill types, organizations or business units, resolves reference info, and
 * copies global C0 templates to DL.
 */
package fendetor.pubitf.fip.transtemplate;

import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

import fendetor.dto.fip.docview.RelRefBean;

/**
 * 复制转换模板：按单据类型、组织、业务单元，及由总账模板生成明细账模板.
 */
public interface ITransTemplateCopyService {

	void copyTemplateByBill(String[] istypes, TransTemplateVO vo) throws BusinessException;

	void copyTemplateByOrg(String[] pkTemplate, String[] pkOrgs) throws BusinessException;

	void copyTemplateByBusi(String[] busis, TransTemplateVO vo) throws BusinessException;

	/**
	 * Returns a RelRefBean whose type and refs describe the reference.
	 */
	RelRefBean getRefInfo(String pk_group, String des_billtype, String node_type) throws BusinessException;

	boolean discernRefInfo(String pkOrg, String des_org, String pk_org, String node_type) throws BusinessException;

	void copyGlobalFromC0ToDL(String sys_pk, String pk_group, String pk_org, String node_type)
			throws BusinessException;
}
