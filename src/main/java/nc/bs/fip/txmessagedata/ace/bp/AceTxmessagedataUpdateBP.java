/*
 * Saves edited AggTXBillVO bills through the update template at the UPDATE plugin point, passing
 * the client full VOs together with the stored originals. Before saving it fills update defaults
 * and then applies the bill-code rule for bill type TX01. After saving it checks the bill code.
 * Both code rules read the code from field billno, scoped by pk_group and pk_org.
 */
package nc.bs.fip.txmessagedata.ace.bp;

import nc.bs.fip.txmessagedata.plugin.bpplugin.TxmessagedataPluginPoint;
import nc.bs.pubapp.pub.rule.BillCodeCheckRule;
import nc.bs.pubapp.pub.rule.FillUpdateDataRule;
import nc.bs.pubapp.pub.rule.UpdateBillCodeRule;
import nc.impl.pubapp.pattern.data.bill.template.UpdateBPTemplate;
import nc.impl.pubapp.pattern.rule.ICompareRule;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.impl.pubapp.pattern.rule.processer.CompareAroundProcesser;
import nc.vo.fip.txbill.AggTXBillVO;

/**
 * 修改单据业务处理
 *  
 */
public class AceTxmessagedataUpdateBP {

	public AggTXBillVO[] update(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills) {
		// 1.创建BP模板
		UpdateBPTemplate<AggTXBillVO> bp = new UpdateBPTemplate<AggTXBillVO>(TxmessagedataPluginPoint.UPDATE);
		// 2.添加修改前业务规则
		this.addBeforeRule(bp.getAroundProcesser());
		// 3.添加修改后业务规则
		this.addAfterRule(bp.getAroundProcesser());
		// 4.执行修改操作

		return bp.update(clientFullVOs, originBills);
	}

	private void addAfterRule(CompareAroundProcesser<AggTXBillVO> processer) {
		// 单据号校验
		IRule<AggTXBillVO> rule = null;
		// The cast is needed because the setters belong to BillCodeCheckRule, not IRule. It uses
		// the same bill type and field names as the UpdateBillCodeRule added before saving.
		rule = new BillCodeCheckRule();
		((BillCodeCheckRule) rule).setCbilltype("TX01");
		((BillCodeCheckRule) rule).setCodeItem("billno");
		((BillCodeCheckRule) rule).setGroupItem("pk_group");
		((BillCodeCheckRule) rule).setOrgItem("pk_org");
		processer.addAfterRule(rule);
	}

	private void addBeforeRule(CompareAroundProcesser<AggTXBillVO> processer) {
		// 设置默认值
		IRule<AggTXBillVO> rule = null;
		// Added ahead of the code rule, so it runs first in the before phase.
		rule = new FillUpdateDataRule();
		processer.addBeforeRule(rule);
		// 单据号编码规则
		ICompareRule<AggTXBillVO> ruleCom = new UpdateBillCodeRule();
		((UpdateBillCodeRule) ruleCom).setCbilltype("TX01");
		((UpdateBillCodeRule) ruleCom).setCodeItem("billno");
		((UpdateBillCodeRule) ruleCom).setGroupItem("pk_group");
		((UpdateBillCodeRule) ruleCom).setOrgItem("pk_org");
		// UpdateBillCodeRule is an ICompareRule, so it goes through the compare-aware processor
		// rather than as a plain IRule.
		processer.addBeforeRule(ruleCom);
	}
	
    
}
