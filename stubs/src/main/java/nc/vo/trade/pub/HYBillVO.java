/* Stand-in for the host's generic one-head bill: a head VO and its body rows. */
package nc.vo.trade.pub;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class HYBillVO extends AggregatedValueObject {
	private static final long serialVersionUID = 1L;

	private CircularlyAccessibleValueObject parent;
	private CircularlyAccessibleValueObject[] children;

	@Override
	public CircularlyAccessibleValueObject getParentVO() {
		return parent;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = parent;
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
