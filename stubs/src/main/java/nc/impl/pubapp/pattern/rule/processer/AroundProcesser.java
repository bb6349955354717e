/* Stand-in for the host platform's rule runner of a bill operation: rules added before and after it. */
package nc.impl.pubapp.pattern.rule.processer;

import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.rule.IRule;
import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AroundProcesser<T> {
	private final List<IRule> before = new ArrayList<>();

	private final List<IRule> after = new ArrayList<>();

	public AroundProcesser(IPluginPoint point) {
	}

	public void addBeforeRule(IRule rule) {
		before.add(rule);
	}

	public void addAfterRule(IRule rule) {
		after.add(rule);
	}

	public T[] before(T[] vos) {
		for (IRule rule : before)
			rule.process(vos);
		return vos;
	}

	public T[] after(T[] vos) {
		for (IRule rule : after)
			rule.process(vos);
		return vos;
	}
}
