/* Stand-in for the responsibility-accounting module's duty voucher head. */
package nc.vo.nresa.dutyvoucher;

import nc.vo.pub.SuperVO;

public class DutyVoucherVO extends SuperVO {
	private static final long serialVersionUID = 1L;
	private String pk_voucher;
	private String pk_vouchertype;
	private Integer voucherno;

	@Override
	public String getPKFieldName() {
		return "pk_voucher";
	}

	public String getPk_voucher() {
		return pk_voucher;
	}

	public void setPk_voucher(String pk_voucher) {
		this.pk_voucher = pk_voucher;
	}

	public String getPk_vouchertype() {
		return pk_vouchertype;
	}

	public void setPk_vouchertype(String pk_vouchertype) {
		this.pk_vouchertype = pk_vouchertype;
	}

	public Integer getVoucherno() {
		return voucherno;
	}

	public void setVoucherno(Integer voucherno) {
		this.voucherno = voucherno;
	}
}
