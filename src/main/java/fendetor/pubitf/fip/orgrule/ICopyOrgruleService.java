/*
 * Copies organization rules to bill types or organizations, and looks up a bill type for a group.
 */
package fendetor.pubitf.fip.orgrule;

import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 组织级规则批量复制
 */
public interface ICopyOrgruleService {

	/**
	 * The first argument lists the target types; each given rule is copied to them.
	 */
	void orgruleCopy(String[] istypes, OrgRuleVO[] vos) throws BusinessException;

	void orgruleCopyOrg(String[] orgs, OrgRuleVO[] vos) throws BusinessException;

	BilltypeVO getBilltypeVO(String pk_billtype, String pk_group) throws BusinessException;
}
