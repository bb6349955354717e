/* Stand-in for the responsibility-accounting module's duty voucher (head only). */
package nc.vo.nresa.dutyvoucher;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class AggDutyVoucher extends AggregatedValueObject {
	private static final long serialVersionUID = 1L;
	private DutyVoucherVO parent;
	private CircularlyAccessibleValueObject[] children;

	@Override
	public DutyVoucherVO getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = (DutyVoucherVO) parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return children;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children;
	}
}
