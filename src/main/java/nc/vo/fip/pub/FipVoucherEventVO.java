/*
 * Serializable payload pairing a source relation ID with the voucher generated for it: book key,
 * voucher key, date, number, target bill type and voucher type. Each field is null until set and
 * is stored as given, without validation.
 */
package nc.vo.fip.pub;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

/**
 * 会计平台凭证事件的内容：来源单据与生成的凭证.
 */
public class FipVoucherEventVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Refers back to the source side; this class does not check that the relation exists.
	 */
	private String srcRelationId;
	private String pk_accbook;
	private String pk_voucher;
	/**
	 * A UFDate object, not text, so serialization carries the date object itself, while voucherNo
	 * stays a string.
	 */
	private UFDate voucherDate;
	private String voucherNo;
	private String desBillType;
	private String voucherType;

	public String getSrcRelationId() {
		return srcRelationId;
	}

	public void setSrcRelationId(String srcRelationId) {
		this.srcRelationId = srcRelationId;
	}

	public String getPk_accbook() {
		return pk_accbook;
	}

	public void setPk_accbook(String pk_accbook) {
		this.pk_accbook = pk_accbook;
	}

	public String getPk_voucher() {
		return pk_voucher;
	}

	public void setPk_voucher(String pk_voucher) {
		this.pk_voucher = pk_voucher;
	}

	public UFDate getVoucherDate() {
		return voucherDate;
	}

	public void setVoucherDate(UFDate voucherDate) {
		this.voucherDate = voucherDate;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getDesBillType() {
		return desBillType;
	}

	public void setDesBillType(String desBillType) {
		this.desBillType = desBillType;
	}

	public String getVoucherType() {
		return voucherType;
	}

	public void setVoucherType(String voucherType) {
		this.voucherType = voucherType;
	}
}
