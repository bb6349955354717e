/*
 * Aggregate of one head object and an array of body objects. Both are stored and returned by
 * reference, with no copying and no check on their concrete types.
 */
package nc.vo.fip.pfxx;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 外部交换单据：表头 EAIImportBillHeadVO，表体 EAIImportBillBodyVO
 */
public class EAIBillVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private CircularlyAccessibleValueObject parentVO;

	/**
	 * Null until set, because nothing here initialises it; callers must handle both null and
	 * empty.
	 */
	private CircularlyAccessibleValueObject[] childrenVO;

	@Override
	public CircularlyAccessibleValueObject getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return childrenVO;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.childrenVO = children;
	}
}
