/*
 * Fills insert defaults on each TX bill: group and bill maker from the invocation context only
 * when unset, creation time always, and each body row's group, organisation and organisation
 * version copied from the header.
 */
package nc.bs.fip.txmessagedata.rule;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillItemVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 交易单据新增时的默认值：集团、制单人、创建时间，表体的集团、组织取表头的
 */
public class FillInsertDataRule implements IRule<AggTXBillVO> {

	@Override
	public void process(AggTXBillVO[] vos) {
		// Taken once before the loop, so every bill in the batch gets the same creation time.
		UFDateTime now = new UFDateTime(System.currentTimeMillis());
		for (AggTXBillVO bill : vos) {
			TXBillVO head = bill.getParentVO();
			if (head.getPk_group() == null) {
				head.setPk_group(InvocationInfoProxy.getInstance().getGroupId());
			}
			if (head.getBillmaker() == null) {
				head.setBillmaker(InvocationInfoProxy.getInstance().getUserId());
			}
			head.setCreationtime(now);
			if (bill.getBodyVOs() != null) {
				for (TXBillItemVO item : bill.getBodyVOs()) {
					// Reads the header group after it was defaulted above, so rows get the filled
					// value.
					item.setPk_group(head.getPk_group());
					item.setPk_org(head.getPk_org());
					item.setPk_org_v(head.getPk_org_v());
				}
			}
		}
	}
}
