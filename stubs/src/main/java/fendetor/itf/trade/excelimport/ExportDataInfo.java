/* Stand-in for the host Excel-export data: the bills to write. */
package fendetor.itf.trade.excelimport;

import nc.vo.pub.ExtendedAggregatedValueObject;

public class ExportDataInfo {
	private final ExtendedAggregatedValueObject[] vos;

	public ExportDataInfo(ExtendedAggregatedValueObject[] vos) {
		this.vos = vos;
	}

	public ExtendedAggregatedValueObject[] getVos() {
		return vos;
	}
}
