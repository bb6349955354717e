/*
 * Stores one template cell, the attribute code of a target field and its formula text, as a
 * SuperVO bean. It is keyed by pk_templatecell and tied to its row by pk_templaterow, which
 * getParentPKFieldName names. In the shown code DefaultTranslator reads only attrcode and
 * cellvalue, and the other fields are carried without any logic here.
 */
package nc.vo.fip.transtemplate;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.SuperVO;

/**
 * 转换模板单元格：目标属性及其取值公式.
 */
public class TemplateCellVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_templatecell;
	private String pk_templaterow;
	/**
	 * Passed as the attribute name to setAttributeValue on the target object. When it is null, the
	 * translator skips the cell.
	 */
	private String attrcode;
	/**
	 * Formula text handed to FipFormulaParser. When it is null or blank, no value is written for
	 * the cell.
	 */
	private String cellvalue;
	private Integer datatype;
	private Integer dr;
	private String ts;
	/**
	 * Kept apart from cellvalue, and nothing in this class keeps the two in step.
	 */
	private String cellvaluedisp;
	private UFBoolean checkpoint;

	public static String getDefaultTableName() {
		return "fip_templatecell";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_templatecell";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_templaterow";
	}

	public String getPk_templatecell() {
		return pk_templatecell;
	}

	public void setPk_templatecell(String pk_templatecell) {
		this.pk_templatecell = pk_templatecell;
	}

	public String getPk_templaterow() {
		return pk_templaterow;
	}

	public void setPk_templaterow(String pk_templaterow) {
		this.pk_templaterow = pk_templaterow;
	}

	public String getAttrcode() {
		return attrcode;
	}

	public void setAttrcode(String attrcode) {
		this.attrcode = attrcode;
	}

	public String getCellvalue() {
		return cellvalue;
	}

	public void setCellvalue(String cellvalue) {
		this.cellvalue = cellvalue;
	}

	public Integer getDatatype() {
		return datatype;
	}

	public void setDatatype(Integer datatype) {
		this.datatype = datatype;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getCellvaluedisp() {
		return cellvaluedisp;
	}

	public void setCellvaluedisp(String cellvaluedisp) {
		this.cellvaluedisp = cellvaluedisp;
	}

	public UFBoolean getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(UFBoolean checkpoint) {
		this.checkpoint = checkpoint;
	}


}
