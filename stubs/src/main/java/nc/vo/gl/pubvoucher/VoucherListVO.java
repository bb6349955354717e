/*
 * Stand-in for the general ledger's voucher list row (a voucher shown in a list).
 */
package nc.vo.gl.pubvoucher;

import java.io.Serializable;

public class VoucherListVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private final VoucherVO voucher;

	public VoucherListVO(VoucherVO voucher) {
		this.voucher = voucher;
	}

	public VoucherVO getVoucher() {
		return voucher;
	}
}
