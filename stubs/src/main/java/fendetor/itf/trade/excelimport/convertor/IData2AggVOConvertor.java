/* Stand-in for the host Excel-export convertor: value objects to exchange bills. */
package fendetor.itf.trade.excelimport.convertor;

import java.util.List;

import nc.vo.pub.BusinessException;
import nc.vo.pub.ExtendedAggregatedValueObject;

import fendetor.ui.trade.excelimport.InputItem;
import fendetor.vo.excel.scheme.BillDefination;

public interface IData2AggVOConvertor {

	ExtendedAggregatedValueObject[] convertDataFromEditorData(BillDefination billdefination, Object[] vos,
			List<InputItem> items) throws BusinessException;
}
