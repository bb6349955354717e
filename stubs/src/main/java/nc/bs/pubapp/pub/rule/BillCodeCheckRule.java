/* Stand-in for the host platform's bill-code check: a bill code may be used once per group and org among undeleted bills. */
package nc.bs.pubapp.pub.rule;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class BillCodeCheckRule<E extends AggregatedValueObject> implements IRule<E> {
	private String codeItem;

	private String groupItem;

	private String orgItem;

	public void setCbilltype(String cbilltype) {
	}

	public void setCodeItem(String codeItem) {
		this.codeItem = codeItem;
	}

	public void setGroupItem(String groupItem) {
		this.groupItem = groupItem;
	}

	public void setOrgItem(String orgItem) {
		this.orgItem = orgItem;
	}

	@Override
	public void process(E[] vos) {
		for (E bill : vos) {
			SuperVO head = (SuperVO) bill.getParentVO();
			Object code = head.getAttributeValue(codeItem);
			if (code == null)
				continue;
			SQLParameter param = new SQLParameter();
			param.addParam(code.toString());
			param.addParam(String.valueOf(head.getAttributeValue(groupItem)));
			param.addParam(String.valueOf(head.getAttributeValue(orgItem)));
			try {
				Object count = new BaseDAO().executeQuery("select count(1) from " + head.getTableName() + " where "
						+ codeItem + "=? and " + groupItem + "=? and " + orgItem + "=? and dr=0", param, new ColumnProcessor());
				if (((Number) count).intValue() > 1)
					ExceptionUtils.wrappBusinessException("bill code repeated: " + code);
			} catch (DAOException e) {
				ExceptionUtils.wrappException(e);
			}
		}
	}
}
