/*
 * Holds one source-to-target value pair of a document map as a SuperVO row of table fip_docmap_b,
 * keyed by pk_docmap_b. The pk_docmap field ties the row to its DocMapVO header, which carries
 * these rows in its mapvalues array.
 */
package nc.vo.fip.docmap;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 档案对照表体：来源值对应的目标值.
 */
public class DocMapBodyVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_docmap_b;
	private String pk_docmap;
	/**
	 * The value matched on the source side; desvalue holds the value it maps to, and neither is
	 * checked or trimmed here.
	 */
	private String srcvalue;
	private String desvalue;
	private Integer dr;
	private UFDateTime ts;

	/**
	 * Static, so callers can get the table name without an instance; getTableName delegates here
	 * so the two always agree.
	 */
	public static String getDefaultTableName() {
		return "fip_docmap_b";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_docmap_b";
	}

	/**
	 * Names pk_docmap as the column that links each body row to its header; DocMapVO uses the same
	 * name for its own key.
	 */
	@Override
	public String getParentPKFieldName() {
		return "pk_docmap";
	}

	public String getPk_docmap_b() {
		return pk_docmap_b;
	}

	public void setPk_docmap_b(String pk_docmap_b) {
		this.pk_docmap_b = pk_docmap_b;
	}

	public String getPk_docmap() {
		return pk_docmap;
	}

	public void setPk_docmap(String pk_docmap) {
		this.pk_docmap = pk_docmap;
	}

	public String getSrcvalue() {
		return srcvalue;
	}

	public void setSrcvalue(String srcvalue) {
		this.srcvalue = srcvalue;
	}

	public String getDesvalue() {
		return desvalue;
	}

	public void setDesvalue(String desvalue) {
		this.desvalue = desvalue;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public UFDateTime getTs() {
		return ts;
	}

	public void setTs(UFDateTime ts) {
		this.ts = ts;
	}
}
