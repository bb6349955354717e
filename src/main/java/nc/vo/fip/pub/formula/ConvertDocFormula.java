/*
 * Supplies the name, description and evaluation of a convertDoc formula, which looks up the target
 * value for a source value in the document mapping tables.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 convertDoc(docmapcode,srcvalue)：按档案转换规则把来源档案值转换为目标档案值
 */
public class ConvertDocFormula {

	public static String getFormulaString() {
		return "convertDoc(docmapcode,srcvalue)";
	}

	public static String getFormulaDesc() {
		return "按档案转换规则把来源档案值转换为目标档案值";
	}

	public static Object getValue(String pk_group, String docmapcode, String srcvalue) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_group);
		param.addParam(docmapcode);
		param.addParam(srcvalue);
		// Joins mapping header and detail rows for the group, mapping code and source value,
		// skipping rows whose dr is anything but null or 0; the parameters are bound in the same
		// order as the three placeholders.
		return new BaseDAO().executeQuery("select b.desvalue from fip_docmap h, fip_docmap_b b where h.pk_docmap=b.pk_docmap and h.pk_group=? "
				+ "and h.docmapcode=? and b.srcvalue=? and isnull(h.dr,0)=0 and isnull(b.dr,0)=0", param, new ColumnProcessor());
	}
}
