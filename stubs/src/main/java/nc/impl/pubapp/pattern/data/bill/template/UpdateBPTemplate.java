/* Stand-in for the host platform's bill update operation: before rules, the head and body rows saved, after rules. */
package nc.impl.pubapp.pattern.data.bill.template;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;
import nc.impl.pubapp.pattern.rule.processer.CompareAroundProcesser;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class UpdateBPTemplate<E extends AggregatedValueObject> {
	private final CompareAroundProcesser<E> processer;

	public UpdateBPTemplate(IPluginPoint point) {
		processer = new CompareAroundProcesser<E>(point);
	}

	public CompareAroundProcesser<E> getAroundProcesser() {
		return processer;
	}

	public E[] update(E[] bills, E[] originBills) {
		processer.before(bills, originBills);
		try {
			BaseDAO dao = new BaseDAO();
			for (E bill : bills) {
				SuperVO head = (SuperVO) bill.getParentVO();
				dao.updateVO(head);
				if (bill.getChildrenVO() == null)
					continue;
				for (CircularlyAccessibleValueObject item : bill.getChildrenVO()) {
					SuperVO body = (SuperVO) item;
					if (body.getPrimaryKey() == null) {
						body.setAttributeValue(body.getParentPKFieldName(), head.getPrimaryKey());
						body.setPrimaryKey(dao.insertVO(body));
					} else {
						dao.updateVO(body);
					}
				}
			}
		} catch (DAOException e) {
			ExceptionUtils.wrappException(e);
		}
		return processer.after(bills, originBills);
	}
}
