/* Stand-in for the host platform's rule runner of a bill update: rules, and compare rules, before and after it. */
package nc.impl.pubapp.pattern.rule.processer;

import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.rule.ICompareRule;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CompareAroundProcesser<T> {
	private final List<Object> before = new ArrayList<>();

	private final List<Object> after = new ArrayList<>();

	public CompareAroundProcesser(IPluginPoint point) {
	}

	public void addBeforeRule(IRule rule) {
		before.add(rule);
	}

	public void addBeforeRule(ICompareRule rule) {
		before.add(rule);
	}

	public void addAfterRule(IRule rule) {
		after.add(rule);
	}

	public void addAfterRule(ICompareRule rule) {
		after.add(rule);
	}

	public T[] before(T[] vos, T[] originVOs) {
		run(before, vos, originVOs);
		return vos;
	}

	public T[] after(T[] vos, T[] originVOs) {
		run(after, vos, originVOs);
		return vos;
	}

	private static void run(List<Object> rules, Object[] vos, Object[] originVOs) {
		for (Object rule : rules) {
			if (rule instanceof ICompareRule)
				((ICompareRule) rule).process(vos, originVOs);
			else
				((IRule) rule).process(vos);
		}
	}
}
