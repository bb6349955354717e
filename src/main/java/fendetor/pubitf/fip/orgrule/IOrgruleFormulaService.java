/*
 * Declares listing formula items usable in organization rules.
 */
package fendetor.pubitf.fip.orgrule;

import java.util.List;

import fendetor.vo.pub.formulaedit.FormulaItem;

/**
 * 组织级规则可用的公式
 */
public interface IOrgruleFormulaService {

	List<FormulaItem> getFormulaType();
}
