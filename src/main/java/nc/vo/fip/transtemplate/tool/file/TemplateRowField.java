/*
 * Bean for one template row that can nest: besides its index and target entity it holds a list of
 * cells and a list of child rows of this same type, so rows of any depth can be built. Both lists
 * are stored and returned by reference, without copying.
 */
package nc.vo.fip.transtemplate.tool.file;

import java.util.List;

/**
 * 模板分录行及其单元格、体行.
 */
public class TemplateRowField {

	/**
	 * The index is kept as text, so it sorts as a string unless a reader parses it.
	 */
	private String rowindex;
	private String desentity;
	private List<TemplateCellField> templateCellFieldList;
	/**
	 * Child rows; each may hold rows of its own, and the list stays null unless set.
	 */
	private List<TemplateRowField> templateRowList;

	public String getRowindex() {
		return rowindex;
	}

	public void setRowindex(String rowindex) {
		this.rowindex = rowindex;
	}

	public String getDesentity() {
		return desentity;
	}

	public void setDesentity(String desentity) {
		this.desentity = desentity;
	}

	public List<TemplateCellField> getTemplateCellFieldList() {
		return templateCellFieldList;
	}

	public void setTemplateCellFieldList(List<TemplateCellField> templateCellFieldList) {
		this.templateCellFieldList = templateCellFieldList;
	}

	public List<TemplateRowField> getTemplateRowList() {
		return templateRowList;
	}

	public void setTemplateRowList(List<TemplateRowField> templateRowList) {
		this.templateRowList = templateRowList;
	}
}
