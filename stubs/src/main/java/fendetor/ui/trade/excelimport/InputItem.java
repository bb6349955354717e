/* Stand-in for the host Excel-exchange item: the table it belongs to and its key. */
package fendetor.ui.trade.excelimport;

import java.io.Serializable;

public class InputItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String tabCode;
	private final String itemKey;

	public InputItem(String tabCode, String itemKey) {
		this.tabCode = tabCode;
		this.itemKey = itemKey;
	}

	public String getTabCode() {
		return tabCode;
	}

	public String getItemKey() {
		return itemKey;
	}
}
