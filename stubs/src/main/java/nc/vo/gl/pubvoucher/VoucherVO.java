/*
 * Stand-in for the general ledger's voucher (head, table gl_voucher, with its details). As a
 * destination bill it carries the operating-log keys the platform made it from (fipInfo).
 */
package nc.vo.gl.pubvoucher;

import nc.pubitf.fip.external.IDesBillMessageInfo;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class VoucherVO extends SuperVO implements IDesBillMessageInfo {
	private static final long serialVersionUID = 1L;
	private String pk_voucher;
	private String pk_group;
	private String pk_org;
	private String pk_accountingbook;
	private String pk_vouchertype;
	private Integer no;
	private String explanation;
	private UFDate prepareddate;
	private UFDouble totaldebit;
	private UFDouble totalcredit;
	private UFBoolean tempsaveflag;
	private Integer dr;
	private String ts;
	private DetailVO[] details;
	private Object fipInfo;

	@Override
	public String getTableName() {
		return "gl_voucher";
	}

	@Override
	public String getPKFieldName() {
		return "pk_voucher";
	}

	@Override
	public FipRelationInfoVO getFipRelationInfoVO() {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setRelationID(pk_voucher);
		info.setPk_billtype("C0");
		info.setPk_group(pk_group);
		info.setPk_org(pk_accountingbook);
		info.setBusidate(prepareddate);
		return info;
	}

	@Override
	public Object getFipInfo() {
		return fipInfo;
	}

	@Override
	public void setFipInfo(Object fipInfo) {
		this.fipInfo = fipInfo instanceof java.util.Collection ? ((java.util.Collection<?>) fipInfo).stream().map(String::valueOf).toArray(String[]::new) : fipInfo;
	}

	public DetailVO[] getDetails() {
		return details;
	}

	public void setDetails(DetailVO[] details) {
		this.details = details;
	}

	public String getPk_voucher() {
		return pk_voucher;
	}

	public void setPk_voucher(String pk_voucher) {
		this.pk_voucher = pk_voucher;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_accountingbook() {
		return pk_accountingbook;
	}

	public void setPk_accountingbook(String pk_accountingbook) {
		this.pk_accountingbook = pk_accountingbook;
	}

	public String getPk_vouchertype() {
		return pk_vouchertype;
	}

	public void setPk_vouchertype(String pk_vouchertype) {
		this.pk_vouchertype = pk_vouchertype;
	}

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public UFDate getPrepareddate() {
		return prepareddate;
	}

	public void setPrepareddate(UFDate prepareddate) {
		this.prepareddate = prepareddate;
	}

	public UFDouble getTotaldebit() {
		return totaldebit;
	}

	public void setTotaldebit(UFDouble totaldebit) {
		this.totaldebit = totaldebit;
	}

	public UFDouble getTotalcredit() {
		return totalcredit;
	}

	public void setTotalcredit(UFDouble totalcredit) {
		this.totalcredit = totalcredit;
	}

	public UFBoolean getTempsaveflag() {
		return tempsaveflag;
	}

	public void setTempsaveflag(UFBoolean tempsaveflag) {
		this.tempsaveflag = tempsaveflag;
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
