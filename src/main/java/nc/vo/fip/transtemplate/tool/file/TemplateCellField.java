/*
 * Bean for one cell of a template row: attribute code, data type and cell value are all kept as
 * strings, and a VoucherTypeField is nested by reference. Setters store values as given; nothing
 * is parsed or checked.
 */
package nc.vo.fip.transtemplate.tool.file;

/**
 * 模板单元格.
 */
public class TemplateCellField {

	private String attrcode;
	private String datatype;
	private String cellvalue;
	/**
	 * Stays null unless a voucher type is set for this cell.
	 */
	private VoucherTypeField vouchertype;

	public String getAttrcode() {
		return attrcode;
	}

	public void setAttrcode(String attrcode) {
		this.attrcode = attrcode;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getCellvalue() {
		return cellvalue;
	}

	public void setCellvalue(String cellvalue) {
		this.cellvalue = cellvalue;
	}

	public VoucherTypeField getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(VoucherTypeField vouchertype) {
		this.vouchertype = vouchertype;
	}
}
