package nc.itf.fip;

/**
 * 公式常量.
 */
public class FormulaConst {

	/** 取值为分类定义（matchview）的科目列 */
	public static final String[] COLUMN_ARR = new String[] { "pk_accasoa", "pk_accasoa2", "pk_factorasoa" };
}
