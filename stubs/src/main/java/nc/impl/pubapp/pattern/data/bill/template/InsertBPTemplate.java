/* Stand-in for the host platform's bill insert operation: before rules, the head and body rows saved, after rules. */
package nc.impl.pubapp.pattern.data.bill.template;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;
import nc.impl.pubapp.pattern.rule.processer.AroundProcesser;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class InsertBPTemplate<E extends AggregatedValueObject> {
	private final AroundProcesser<E> processer;

	public InsertBPTemplate(IPluginPoint point) {
		processer = new AroundProcesser<E>(point);
	}

	public AroundProcesser<E> getAroundProcesser() {
		return processer;
	}

	public E[] insert(E[] bills) {
		processer.before(bills);
		try {
			BaseDAO dao = new BaseDAO();
			for (E bill : bills) {
				String pk = dao.insertVO((SuperVO) bill.getParentVO());
				((SuperVO) bill.getParentVO()).setPrimaryKey(pk);
				if (bill.getChildrenVO() == null)
					continue;
				for (CircularlyAccessibleValueObject item : bill.getChildrenVO()) {
					SuperVO body = (SuperVO) item;
					body.setAttributeValue(body.getParentPKFieldName(), pk);
					body.setPrimaryKey(dao.insertVO(body));
				}
			}
		} catch (DAOException e) {
			ExceptionUtils.wrappException(e);
		}
		return processer.after(bills);
	}
}
