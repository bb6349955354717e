/*
 * Builds the templates, rows and cells that the template tests save, with fixed flags so that only
 * group, org, bill types, code, entity and index vary between tests.
 */
package nc.impl.fip.transtemplate;

import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.lang.UFBoolean;

/** Builds the templates the template tests save (keys and codes prefixed TT). */
public class TT {

	/**
	 * name copies code. Each template starts not initial, not default, effective, and with modes
	 * 0.
	 */
	public static TransTemplateVO template(String group, String org, String src, String des, String code) {
		TransTemplateVO vo = new TransTemplateVO();
		vo.setPk_group(group);
		vo.setPk_org(org);
		vo.setSrc_billtype(src);
		vo.setDes_billtype(des);
		vo.setCode(code);
		vo.setName(code);
		vo.setIsinit(UFBoolean.FALSE);
		vo.setIsdefault(UFBoolean.FALSE);
		vo.setEffectflag(UFBoolean.TRUE);
		vo.setGeneratemode(0);
		vo.setDesbillmode(0);
		return vo;
	}

	/**
	 * index becomes rowindex, which the check reports in its failure messages, such as (3).
	 */
	public static TemplateRowVO row(String entity, int index, TemplateCellVO... cells) {
		TemplateRowVO row = new TemplateRowVO();
		row.setDesentity(entity);
		row.setRowindex(index);
		row.setCellvalues(cells);
		return row;
	}

	/**
	 * Every cell gets datatype 1, whatever its value.
	 */
	public static TemplateCellVO cell(String attr, String value) {
		TemplateCellVO cell = new TemplateCellVO();
		cell.setAttrcode(attr);
		cell.setCellvalue(value);
		cell.setDatatype(1);
		return cell;
	}
}
