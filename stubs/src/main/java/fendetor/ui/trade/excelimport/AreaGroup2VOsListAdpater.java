/* Stand-in for the host Excel-import adapter: each head row is one bill, holding the rows of the other areas as its body tables. */
package fendetor.ui.trade.excelimport;

import java.util.AbstractList;

import nc.vo.pub.ExtendedAggregatedValueObject;

import fendetor.ui.trade.excelimport.parser.ParserUtil;

public class AreaGroup2VOsListAdpater extends AbstractList<ExtendedAggregatedValueObject> {
	private final AreaGroup group;
	private final DataArea head;

	public AreaGroup2VOsListAdpater(AreaGroup group) {
		this.group = group;
		this.head = group.getAreas().stream().filter(a -> ParserUtil.isHeadTable(a.getName())).findFirst().orElse(null);
	}

	@Override
	public ExtendedAggregatedValueObject get(int index) {
		ExtendedAggregatedValueObject vo = new DataArea2VOsListAdpater(head).get(index);
		for (DataArea area : group.getAreas())
			if (area != head)
				for (int i = 0; i < area.getRows().size(); i++)
					vo.getTableValues(area.getName()).add(area.getRowValues(i));
		return vo;
	}

	@Override
	public int size() {
		return head == null ? 0 : head.getRows().size();
	}
}
