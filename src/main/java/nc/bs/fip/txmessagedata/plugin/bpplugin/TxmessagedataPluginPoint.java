/*
 * Names the plugin points for this bill's actions. Every constant reports module and component
 * "fip" and a point id built from the enum class name plus the constant name.
 */
package nc.bs.fip.txmessagedata.plugin.bpplugin;

import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;

/**
 * 
 * 单据 插件点定义
 *
 */
public enum TxmessagedataPluginPoint implements IPluginPoint {
	APPROVE, SEND_APPROVE, UNAPPROVE, UNSEND_APPROVE, DELETE, INSERT, UPDATE, SCRIPT_DELETE, SCRIPT_INSERT, SCRIPT_UPDATE;

	@Override
	public String getModule() {
		return "fip";
	}

	@Override
	public String getComponent() {
		return "fip";
	}

	@Override
	public String getPoint() {
		// For example, INSERT yields
		// nc.bs.fip.txmessagedata.plugin.bpplugin.TxmessagedataPluginPoint.INSERT.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName());
		sb.append(".").append(this.name());
		return sb.toString();
	}
}
