/* Stand-in for the host platform's plug-in point of a bill operation. */
package nc.impl.pubapp.pattern.rule.plugin;

public interface IPluginPoint {
	String getModule();

	String getComponent();

	String getPoint();
}
