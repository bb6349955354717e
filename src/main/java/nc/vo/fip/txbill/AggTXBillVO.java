/*
 * Aggregate of one TXBillVO head and a TXBillItemVO body array behind the generic
 * AggregatedValueObject parent and children accessors.
 */
package nc.vo.fip.txbill;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 交易单据（中间表）：表头 TXBillVO，表体 TXBillItemVO.
 */
public class AggTXBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private TXBillVO parentVO;

	private TXBillItemVO[] bodyVOs;

	@Override
	public TXBillVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		// A head of any other type fails here with ClassCastException.
		this.parentVO = (TXBillVO) parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return bodyVOs;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		// Typed arrays and null are kept by reference; any other array is copied into a new typed
		// array, and an element of another type raises ArrayStoreException.
		if (children == null || children instanceof TXBillItemVO[]) {
			this.bodyVOs = (TXBillItemVO[]) children;
		} else {
			this.bodyVOs = new TXBillItemVO[children.length];
			System.arraycopy(children, 0, this.bodyVOs, 0, children.length);
		}
	}

	public TXBillItemVO[] getBodyVOs() {
		return bodyVOs;
	}
}
