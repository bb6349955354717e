/* Stand-in for the host platform's bill-code rule on update: a bill whose code is blank keeps the code of its original. */
package nc.bs.pubapp.pub.rule;

import nc.impl.pubapp.pattern.rule.ICompareRule;
import nc.vo.pub.AggregatedValueObject;

public class UpdateBillCodeRule<E extends AggregatedValueObject> implements ICompareRule<E> {
	private String codeItem;

	public void setCbilltype(String cbilltype) {
	}

	public void setCodeItem(String codeItem) {
		this.codeItem = codeItem;
	}

	public void setGroupItem(String groupItem) {
	}

	public void setOrgItem(String orgItem) {
	}

	@Override
	public void process(E[] vos, E[] originVOs) {
		for (int i = 0; i < vos.length; i++) {
			Object code = vos[i].getParentVO().getAttributeValue(codeItem);
			if ((code == null || code.toString().trim().isEmpty()) && originVOs != null && originVOs.length > i)
				vos[i].getParentVO().setAttributeValue(codeItem, originVOs[i].getParentVO().getAttributeValue(codeItem));
		}
	}
}
