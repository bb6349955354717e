/* Stand-in for the host platform's update defaults rule: the head gets the modifier (current user) and modified time. */
package nc.bs.pubapp.pub.rule;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.lang.UFDateTime;

public class FillUpdateDataRule<E extends AggregatedValueObject> implements IRule<E> {
	@Override
	public void process(E[] vos) {
		UFDateTime now = new UFDateTime(System.currentTimeMillis());
		for (E bill : vos) {
			bill.getParentVO().setAttributeValue("modifier", InvocationInfoProxy.getInstance().getUserId());
			bill.getParentVO().setAttributeValue("modifiedtime", now);
		}
	}
}
