/*
 * Stand-in for the receivables module's bill: head and lines.
 */
package nc.vo.arap.receivable;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class AggReceivableBillVO extends AggregatedValueObject {
	private static final long serialVersionUID = 1L;
	private ReceivableBillVO head;
	private ReceivableBillItemVO[] items;

	@Override
	public ReceivableBillVO getParentVO() {
		return head;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		head = (ReceivableBillVO) parent;
	}

	@Override
	public ReceivableBillItemVO[] getChildrenVO() {
		return items;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		items = children == null ? null : java.util.Arrays.copyOf(children, children.length, ReceivableBillItemVO[].class);
	}
}
