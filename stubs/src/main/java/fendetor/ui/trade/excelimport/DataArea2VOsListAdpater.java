/* Stand-in for the host Excel-import adapter: each row of a head area is one bill. */
package fendetor.ui.trade.excelimport;

import java.util.AbstractList;

import nc.vo.pub.ExtendedAggregatedValueObject;

public class DataArea2VOsListAdpater extends AbstractList<ExtendedAggregatedValueObject> {
	private final DataArea area;

	public DataArea2VOsListAdpater(DataArea area) {
		this.area = area;
	}

	@Override
	public ExtendedAggregatedValueObject get(int index) {
		ExtendedAggregatedValueObject vo = new ExtendedAggregatedValueObject();
		vo.getHeadValues().putAll(area.getRowValues(index));
		return vo;
	}

	@Override
	public int size() {
		return area.getRows().size();
	}
}
