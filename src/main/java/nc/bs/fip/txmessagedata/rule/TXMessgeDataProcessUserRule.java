/*
 * Sets the creator on each bill header to the current invocation user, or to a fixed system user
 * key when no user id is available.
 */
package nc.bs.fip.txmessagedata.rule;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.pubapp.pattern.rule.IRule;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.AggregatedValueObject;

public class TXMessgeDataProcessUserRule implements IRule<AggregatedValueObject>{

	@Override
	public void process(AggregatedValueObject[] fullVOs) {
		for (int i = 0; i < fullVOs.length; i++) {
			// Assumes every parent VO is a TXBillVO. Any other header type fails this cast.
			TXBillVO bill = (TXBillVO) fullVOs[i].getParentVO();
			String creator=InvocationInfoProxy.getInstance().getUserId();//创建人主键
			if(creator!=null){
				bill.setCreator(creator);
			}else{
				bill.setCreator("NC_USER0000000000000");//系统用户主键
			}
			
		}	
	}

}
