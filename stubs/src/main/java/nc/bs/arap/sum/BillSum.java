/*
 * Stand-in for the receivables module's bill sum service (the billsumclass of its bill types):
 * each group of receivable bills becomes one bill whose amount is the sum of theirs and whose
 * lines are all their lines; its relation info is that of the group's first bill.
 */
package nc.bs.arap.sum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.arap.reflector.ArapBillReflector;
import nc.pubitf.fip.external.IBillSumService;
import nc.vo.arap.receivable.AggReceivableBillVO;
import nc.vo.arap.receivable.ReceivableBillItemVO;
import nc.vo.arap.receivable.ReceivableBillVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

public class BillSum implements IBillSumService {

	@Override
	public Collection<FipBillSumRSVO> querySumBill(ArrayList<Collection<FipRelationInfoVO>> relations,
			String[] usingFields, String[] mappingFields, UFBoolean isSum) throws BusinessException {
		List<FipBillSumRSVO> rs = new ArrayList<FipBillSumRSVO>();
		for (Collection<FipRelationInfoVO> group : relations) {
			if (group == null || group.isEmpty())
				continue;
			ReceivableBillVO head = null;
			UFDouble money = UFDouble.ZERO_DBL;
			List<ReceivableBillItemVO> items = new ArrayList<ReceivableBillItemVO>();
			for (FipExtendAggVO agg : new ArapBillReflector().queryBillByRelations(group)) {
				AggReceivableBillVO bill = (AggReceivableBillVO) agg.getBillVO();
				ReceivableBillVO billhead = (ReceivableBillVO) bill.getParentVO();
				if (head == null)
					head = (ReceivableBillVO) billhead.clone();
				money = money.add(billhead.getMoney());
				for (Object item : bill.getChildrenVO())
					items.add((ReceivableBillItemVO) item);
			}
			if (head == null)
				continue;
			head.setMoney(money);
			AggReceivableBillVO sumbill = new AggReceivableBillVO();
			sumbill.setParentVO(head);
			sumbill.setChildrenVO(items.toArray(new ReceivableBillItemVO[0]));
			FipBillSumRSVO vo = new FipBillSumRSVO();
			vo.setBillVO(sumbill);
			vo.setMessageinfo((FipRelationInfoVO) group.iterator().next().clone());
			vo.setRelationvos(group.toArray(new FipRelationInfoVO[0]));
			rs.add(vo);
		}
		return rs;
	}
}
