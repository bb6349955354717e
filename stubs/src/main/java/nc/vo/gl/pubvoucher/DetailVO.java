/*
 * Stand-in for the general ledger's voucher detail (table gl_detail): one entry line.
 */
package nc.vo.gl.pubvoucher;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

public class DetailVO extends SuperVO {
	private static final long serialVersionUID = 1L;
	private String pk_detail;
	private String pk_voucher;
	private Integer detailindex;
	private String pk_accasoa;
	private String explanation;
	private UFDouble localdebitamount;
	private UFDouble localcreditamount;
	private Integer dr;
	private String ts;

	@Override
	public String getTableName() {
		return "gl_detail";
	}

	@Override
	public String getPKFieldName() {
		return "pk_detail";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_voucher";
	}

	public String getPk_detail() {
		return pk_detail;
	}

	public void setPk_detail(String pk_detail) {
		this.pk_detail = pk_detail;
	}

	public String getPk_voucher() {
		return pk_voucher;
	}

	public void setPk_voucher(String pk_voucher) {
		this.pk_voucher = pk_voucher;
	}

	public Integer getDetailindex() {
		return detailindex;
	}

	public void setDetailindex(Integer detailindex) {
		this.detailindex = detailindex;
	}

	public String getPk_accasoa() {
		return pk_accasoa;
	}

	public void setPk_accasoa(String pk_accasoa) {
		this.pk_accasoa = pk_accasoa;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public UFDouble getLocaldebitamount() {
		return localdebitamount;
	}

	public void setLocaldebitamount(UFDouble localdebitamount) {
		this.localdebitamount = localdebitamount;
	}

	public UFDouble getLocalcreditamount() {
		return localcreditamount;
	}

	public void setLocalcreditamount(UFDouble localcreditamount) {
		this.localcreditamount = localcreditamount;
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
}
