/*
 * Returns defdoc1 of a relation's source info as the current business unit. It yields null, rather
 * than throwing, when the relation or its source info is null.
 */
package nc.vo.fip.pub.formula;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getCurrentBusiUnit()：取来源单据的业务单元
 */
public class GetCurrentBusiUnitFormula {

	public static String getFormulaString() {
		return "getCurrentBusiUnit()";
	}

	public static String getFormulaDesc() {
		return "取来源单据的业务单元";
	}

	public static Object getValue(FipBasicRelationVO relation) throws BusinessException {
		return relation == null || relation.getSrcRelation() == null ? null : relation.getSrcRelation().getDefdoc1();
	}
}
