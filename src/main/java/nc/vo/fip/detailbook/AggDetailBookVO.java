/*
 * Bundles one detail-book header with its item rows for the aggregate API, keeping both typed.
 */
package nc.vo.fip.detailbook;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 明细账：表头 DetailBookVO，表体 DetailBookItemVO.
 */
public class AggDetailBookVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private DetailBookVO parentVO;

	private DetailBookItemVO[] bodyVOs;

	@Override
	public DetailBookVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		// Throws ClassCastException unless parent is null or a DetailBookVO.
		this.parentVO = (DetailBookVO) parent;
	}

	@Override
	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return bodyVOs;
	}

	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		// A null or already typed array is kept as is and shared with the caller. Any other array
		// is copied into a new DetailBookItemVO array, and an element of another type makes
		// arraycopy throw ArrayStoreException. For example, a CircularlyAccessibleValueObject[3]
		// holding three items becomes a new DetailBookItemVO[3].
		if (children == null || children instanceof DetailBookItemVO[]) {
			this.bodyVOs = (DetailBookItemVO[]) children;
		} else {
			this.bodyVOs = new DetailBookItemVO[children.length];
			System.arraycopy(children, 0, this.bodyVOs, 0, children.length);
		}
	}

	public DetailBookItemVO[] getBodyVOs() {
		return bodyVOs;
	}
}
