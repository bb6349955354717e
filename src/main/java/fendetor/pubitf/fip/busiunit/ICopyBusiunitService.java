/*
 * Declares copying organization rule objects in one batch call.
 */
package fendetor.pubitf.fip.busiunit;

import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;

/**
 * 业务单元规则复制
 */
public interface ICopyBusiunitService {

	void orgruleCopy(OrgRuleVO[] vos) throws BusinessException;
}
