/*
 * Supplies the formula functions offered when editing org-level rules, each paired with its
 * description. Two parallel arrays are built from the same nine formula classes: one holds the
 * formula strings and one the descriptions. They are joined by index into FormulaItem objects, and
 * each call builds a new list.
 */
package fendetor.pubimpl.fip.orgrule;

import java.util.ArrayList;
import java.util.List;

import nc.vo.fip.pub.formula.ConvertDocFormula;
import nc.vo.fip.pub.formula.GetAccountingBookFormula;
import nc.vo.fip.pub.formula.GetCurrentBusiUnitFormula;
import nc.vo.fip.pub.formula.GetCurrentOrgFormula;
import nc.vo.fip.pub.formula.GetDefaultAccountingBookFormula;
import nc.vo.fip.pub.formula.GetExchangeRateFormula;
import nc.vo.fip.pub.formula.GetLiabilityBookFormula;
import nc.vo.fip.pub.formula.GetMainAccountingBookFormula;
import nc.vo.fip.pub.formula.GetMainLiabilityBookFormula;

import fendetor.pubitf.fip.orgrule.IOrgruleFormulaService;
import fendetor.vo.pub.formulaedit.FormulaItem;

/**
 * 公式服务
 */
public class OrgruleFormulaServiceImpl implements IOrgruleFormulaService {

  @Override
  public List<FormulaItem> getFormulaType() {
    List<FormulaItem> formulist = new ArrayList<FormulaItem>();
    String[] fipformulas =
        new String[] {GetAccountingBookFormula.getFormulaString(),
            GetMainAccountingBookFormula.getFormulaString(),
            GetDefaultAccountingBookFormula.getFormulaString(),
            GetLiabilityBookFormula.getFormulaString(),
            GetMainLiabilityBookFormula.getFormulaString(),
            GetCurrentBusiUnitFormula.getFormulaString(),
            GetCurrentOrgFormula.getFormulaString(), GetExchangeRateFormula.getFormulaString(),
            ConvertDocFormula.getFormulaString()};

    // Descriptions must be listed in the same order as the formula strings above, because the loop
    // pairs them by position. The loop runs over fipformulas.length, so a shorter description
    // array throws ArrayIndexOutOfBoundsException.
    String[] fipformulasexp =
        new String[] {GetAccountingBookFormula.getFormulaDesc(),
            GetMainAccountingBookFormula.getFormulaDesc(),
            GetDefaultAccountingBookFormula.getFormulaDesc(),
            GetLiabilityBookFormula.getFormulaDesc(),
            GetMainLiabilityBookFormula.getFormulaDesc(),
            GetCurrentBusiUnitFormula.getFormulaDesc(),
            GetCurrentOrgFormula.getFormulaDesc(), GetExchangeRateFormula.getFormulaDesc(),
            ConvertDocFormula.getFormulaDesc()};
    // Index i ties formula i to description i. For example, item 0 pairs the accounting book
    // formula with its own description.
    for (int i = 0; i < fipformulas.length; i++) {
      formulist.add(new FormulaItem(fipformulas[i], fipformulasexp[i]));
    }
    return formulist;
  }

}
