/*
 * Deletes AggTXBillVO bills through the platform delete template registered at the DELETE plugin
 * point. The before and after rule hooks are called but add no rules, so the delete runs only the
 * template's own processing and plugins.
 */
package nc.bs.fip.txmessagedata.ace.bp;

import nc.bs.fip.txmessagedata.plugin.bpplugin.TxmessagedataPluginPoint;
import nc.impl.pubapp.pattern.data.bill.template.DeleteBPTemplate;
import nc.impl.pubapp.pattern.rule.processer.AroundProcesser;
import nc.vo.fip.txbill.AggTXBillVO;

/**
 * 删除单据业务处理
 *  
 */
public class AceTxmessagedataDeleteBP {

	public void delete(AggTXBillVO[] bills) {
		// 1.创建BP模板
		DeleteBPTemplate<AggTXBillVO> bp = new DeleteBPTemplate<AggTXBillVO>(TxmessagedataPluginPoint.DELETE);
		// 2.添加删除前业务规则
		this.addBeforeRule(bp.getAroundProcesser());
		// 3.添加删除后业务规则
		this.addAfterRule(bp.getAroundProcesser());
		// 4.执行删除操作
		bp.delete(bills);
	}

	private void addBeforeRule(AroundProcesser<AggTXBillVO> processer) {
		
	}

	private void addAfterRule(AroundProcesser<AggTXBillVO> processer) {
		

	}

}
