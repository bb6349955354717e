/*
 * Models one template row: the target entity it builds, its cells and its nested rows, so the rows
 * of a template form a tree. It is keyed by pk_templaterow under pk_transtemplate, while
 * cellvalues and bodies are in-memory arrays that callers fill.
 */
package nc.vo.fip.transtemplate;

import nc.vo.pub.SuperVO;

/**
 * 转换模板分录行：一个目标实体的一行，可嵌套体行.
 */
public class TemplateRowVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_templaterow;
	private String pk_transtemplate;
	/**
	 * Key of a parent row. Nothing here links it to the bodies array, and bodies is what
	 * DefaultTranslator walks.
	 */
	private String fk_templaterow;
	/**
	 * Metadata bean ID that DefaultTranslator uses to create the target object for this row.
	 */
	private String desentity;
	private Integer rowindex;
	private Integer dr;
	private String ts;
	private TemplateCellVO[] cellvalues;
	/**
	 * Nested rows. Each one yields a child object that is attached to the object built from this
	 * row.
	 */
	private TemplateRowVO[] bodies;

	public static String getDefaultTableName() {
		return "fip_templaterow";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_templaterow";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_transtemplate";
	}

	public String getPk_templaterow() {
		return pk_templaterow;
	}

	public void setPk_templaterow(String pk_templaterow) {
		this.pk_templaterow = pk_templaterow;
	}

	public String getPk_transtemplate() {
		return pk_transtemplate;
	}

	public void setPk_transtemplate(String pk_transtemplate) {
		this.pk_transtemplate = pk_transtemplate;
	}

	public String getFk_templaterow() {
		return fk_templaterow;
	}

	public void setFk_templaterow(String fk_templaterow) {
		this.fk_templaterow = fk_templaterow;
	}

	public String getDesentity() {
		return desentity;
	}

	public void setDesentity(String desentity) {
		this.desentity = desentity;
	}

	public Integer getRowindex() {
		return rowindex;
	}

	public void setRowindex(Integer rowindex) {
		this.rowindex = rowindex;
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

	public TemplateCellVO[] getCellvalues() {
		return cellvalues;
	}

	public void setCellvalues(TemplateCellVO[] cellvalues) {
		this.cellvalues = cellvalues;
	}

	public TemplateRowVO[] getBodies() {
		return bodies;
	}

	public void setBodies(TemplateRowVO[] bodies) {
		this.bodies = bodies;
	}

	@Override
	public Object clone() {
		// super.clone copies field references, so both arrays are rebuilt below. Without that,
		// edits to the copy's cells would change the original's cells.
		TemplateRowVO vo = (TemplateRowVO) super.clone();
		if (cellvalues != null) {
			TemplateCellVO[] cells = new TemplateCellVO[cellvalues.length];
			for (int i = 0; i < cellvalues.length; i++) {
				cells[i] = cellvalues[i] == null ? null : (TemplateCellVO) cellvalues[i].clone();
			}
			vo.setCellvalues(cells);
		}
		if (bodies != null) {
			TemplateRowVO[] rows = new TemplateRowVO[bodies.length];
			for (int i = 0; i < bodies.length; i++) {
				// The recursive clone walks the whole nested tree, and null entries stay null at
				// the same positions.
				rows[i] = bodies[i] == null ? null : (TemplateRowVO) bodies[i].clone();
			}
			vo.setBodies(rows);
		}
		return vo;
	}

}
