/* Stand-in for the host platform's request attributes: kept per thread. */
package nc.bs.framework.core.service;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.IAttributeManager;

/**
 * Storing null reads back as if never set.
 */
public class RequestAttributeManager implements IAttributeManager {
	private static final ThreadLocal<Map<String, Object>> ATTRS = ThreadLocal.withInitial(HashMap::new);

	@Override
	public Object getAttribute(String name) {
		return ATTRS.get().get(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		ATTRS.get().put(name, value);
	}
}
