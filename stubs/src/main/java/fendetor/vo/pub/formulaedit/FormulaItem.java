/* Stand-in for the host formula editor's item: a formula and its description. */
package fendetor.vo.pub.formulaedit;

import java.io.Serializable;

public class FormulaItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String formula;
	private String desc;

	public FormulaItem(String formula, String desc) {
		this.formula = formula;
		this.desc = desc;
	}

	public String getFormula() {
		return formula;
	}

	public String getDesc() {
		return desc;
	}
}
