/* Stand-in for the host Excel-export convertor: takes each item's value from the VO (or the bill's head VO). */
package fendetor.bs.trade.excelimport.convertor;

import java.util.List;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ExtendedAggregatedValueObject;

import fendetor.itf.trade.excelimport.convertor.IData2AggVOConvertor;
import fendetor.ui.trade.excelimport.InputItem;
import fendetor.vo.excel.scheme.BillDefination;

public class DefaultDataConvertor4ncc implements IData2AggVOConvertor {

	@Override
	public ExtendedAggregatedValueObject[] convertDataFromEditorData(BillDefination billdefination, Object[] vos,
			List<InputItem> items) {
		ExtendedAggregatedValueObject[] result = new ExtendedAggregatedValueObject[vos.length];
		for (int i = 0; i < vos.length; i++) {
			CircularlyAccessibleValueObject head = vos[i] instanceof AggregatedValueObject
					? ((AggregatedValueObject) vos[i]).getParentVO() : (CircularlyAccessibleValueObject) vos[i];
			result[i] = new ExtendedAggregatedValueObject();
			for (InputItem item : items)
				result[i].setHeadValue(item.getItemKey(), head.getAttributeValue(item.getItemKey()));
		}
		return result;
	}
}
