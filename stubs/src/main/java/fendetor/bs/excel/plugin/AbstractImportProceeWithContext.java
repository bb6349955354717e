/*
 * Stand-in for the host Excel-import plug-in base: turns one exchange bill into a bill of the
 * scheme's head VO class and hands it to the plug-in; an error becomes the row's message.
 */
package fendetor.bs.excel.plugin;

import java.util.Map;

import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ExtendedAggregatedValueObject;
import nc.vo.trade.pub.HYBillVO;

import fendetor.bs.excel.IXChangeContext;

public abstract class AbstractImportProceeWithContext {

	protected abstract void processBillWithContext(Object vo, IXChangeContext changcontext) throws BusinessException;

	public void ProcessRequest(ExtendedAggregatedValueObject bill, IXChangeContext context) {
		try {
			CircularlyAccessibleValueObject head = (CircularlyAccessibleValueObject) Class
					.forName(context.getBillDefination().getHeadClassName()).getDeclaredConstructor().newInstance();
			for (Map.Entry<String, Object> e : bill.getHeadValues().entrySet())
				head.setAttributeValue(e.getKey(), e.getValue());
			HYBillVO billvo = new HYBillVO();
			billvo.setParentVO(head);
			processBillWithContext(billvo, context);
		} catch (BusinessException | ReflectiveOperationException | RuntimeException e) {
			context.getCurrentResponseMessage().setResultDescription(e.getMessage());
		}
	}
}
