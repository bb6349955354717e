/*
 * Returns pk_org from a relation's source info as the current organisation. It yields null when
 * the relation or its source info is null.
 */
package nc.vo.fip.pub.formula;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getCurrentOrg()：取来源单据的组织
 */
public class GetCurrentOrgFormula {

	public static String getFormulaString() {
		return "getCurrentOrg()";
	}

	public static String getFormulaDesc() {
		return "取来源单据的组织";
	}

	public static Object getValue(FipBasicRelationVO relation) throws BusinessException {
		return relation == null || relation.getSrcRelation() == null ? null : relation.getSrcRelation().getPk_org();
	}
}
