/* Stand-in for the platform's link/generate parameter: whether bills are split by bill type. */
package nc.vo.pub.link;

import java.io.Serializable;

public class GenerateParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean splitByBilltype;

	public boolean isSplitByBilltype() {
		return splitByBilltype;
	}

	public void setSplitByBilltype(boolean splitByBilltype) {
		this.splitByBilltype = splitByBilltype;
	}
}
