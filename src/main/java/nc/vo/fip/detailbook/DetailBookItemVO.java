/*
 * Holds one item row of a detail book: its key, the header key, a row number, a source item id, an
 * explanation, an amount and one further field. getParentPKFieldName names pk_detailbook as the
 * link to the DetailBookVO header. AggDetailBookVO carries such rows in memory.
 */
package nc.vo.fip.detailbook;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 明细账表体.
 */
public class DetailBookItemVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_dbitem;
	/**
	 * Holds the header's pk_detailbook value; the parent-key override names this field, so a
	 * rename must change both.
	 */
	private String pk_detailbook;
	/**
	 * Boxed Integer. Nothing here numbers the rows, so it stays null until set.
	 */
	private Integer rowno;
	private String srcitemid;
	private String explanation;
	/**
	 * UFDouble, null when unset; no sign or scale rule is applied here.
	 */
	private UFDouble amount;
	private Integer dr;

	public static String getDefaultTableName() {
		return "fip_detailbook_b";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_dbitem";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_detailbook";
	}

	public String getPk_dbitem() {
		return pk_dbitem;
	}

	public void setPk_dbitem(String pk_dbitem) {
		this.pk_dbitem = pk_dbitem;
	}

	public String getPk_detailbook() {
		return pk_detailbook;
	}

	public void setPk_detailbook(String pk_detailbook) {
		this.pk_detailbook = pk_detailbook;
	}

	public Integer getRowno() {
		return rowno;
	}

	public void setRowno(Integer rowno) {
		this.rowno = rowno;
	}

	public String getSrcitemid() {
		return srcitemid;
	}

	public void setSrcitemid(String srcitemid) {
		this.srcitemid = srcitemid;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public UFDouble getAmount() {
		return amount;
	}

	public void setAmount(UFDouble amount) {
		this.amount = amount;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}
}
