/* Stand-in for the host platform's bill delete operation: before rules, head and body rows marked deleted (dr=1), after rules. */
package nc.impl.pubapp.pattern.data.bill.template;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.impl.pubapp.pattern.rule.plugin.IPluginPoint;
import nc.impl.pubapp.pattern.rule.processer.AroundProcesser;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class DeleteBPTemplate<E extends AggregatedValueObject> {
	private final AroundProcesser<E> processer;

	public DeleteBPTemplate(IPluginPoint point) {
		processer = new AroundProcesser<E>(point);
	}

	public AroundProcesser<E> getAroundProcesser() {
		return processer;
	}

	public void delete(E[] bills) {
		processer.before(bills);
		try {
			for (E bill : bills) {
				markDeleted((SuperVO) bill.getParentVO());
				if (bill.getChildrenVO() != null) {
					for (CircularlyAccessibleValueObject item : bill.getChildrenVO())
						markDeleted((SuperVO) item);
				}
			}
		} catch (DAOException e) {
			ExceptionUtils.wrappException(e);
		}
		processer.after(bills);
	}

	private static void markDeleted(SuperVO vo) throws DAOException {
		SQLParameter param = new SQLParameter();
		param.addParam(vo.getPrimaryKey());
		new BaseDAO().executeUpdate("update " + vo.getTableName() + " set dr=1 where " + vo.getPKFieldName() + "=?", param);
	}
}
