/*
 * Saves new AggTXBillVO bills through the platform insert template at the INSERT plugin point. Two
 * before rules run in the order added: FillInsertDataRule fills default values, then
 * TXMessgeDataProcessUserRule sets the creator on each bill header. No after rules are added.
 */
package nc.bs.fip.txmessagedata.ace.bp;

import nc.bs.fip.txmessagedata.plugin.bpplugin.TxmessagedataPluginPoint;
import nc.bs.fip.txmessagedata.rule.FillInsertDataRule;
import nc.bs.fip.txmessagedata.rule.TXMessgeDataProcessUserRule;
import nc.impl.pubapp.pattern.data.bill.template.InsertBPTemplate;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.impl.pubapp.pattern.rule.processer.AroundProcesser;
import nc.vo.fip.txbill.AggTXBillVO;

/**
 * 新增单据业务处理
 *  
 */
public class AceTxmessagedataInsertBP {

	/**
	 * Rules must be registered on the around processor before bp.insert is called, since the
	 * template runs them during the insert.
	 */
	public AggTXBillVO[] insert(AggTXBillVO[] clientBills) {

		// 1.创建BP模板
		InsertBPTemplate<AggTXBillVO> bp = new InsertBPTemplate(TxmessagedataPluginPoint.INSERT);
		// 2.添加业务处理器
		// 2.1前业务处理器
		this.addBeforeRule(bp.getAroundProcesser());
		// 2.2后业务处理器
		this.addAfterRule(bp.getAroundProcesser());
		// 3.执行保存操作
		return bp.insert(clientBills);
	}

	private void addAfterRule(AroundProcesser<AggTXBillVO> processor) {
	}

	private void addBeforeRule(AroundProcesser<AggTXBillVO> processer) {
		IRule rule = null;
//		 设置默认值
		rule = new FillInsertDataRule();
		processer.addBeforeRule(rule);
//        设置创建人
		rule = new TXMessgeDataProcessUserRule();
		processer.addBeforeRule(rule);
	}

}
