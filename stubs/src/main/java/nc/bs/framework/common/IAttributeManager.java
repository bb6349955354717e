/* Stand-in for the host platform's request attributes (looked up by the name of its implementation). */
package nc.bs.framework.common;

public interface IAttributeManager {
	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
