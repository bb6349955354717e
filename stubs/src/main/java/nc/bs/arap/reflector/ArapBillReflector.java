/*
 * Stand-in for the receivables module's bill reflector (the billreflectclass of its bill types):
 * reads the source bills named by the relations (relation ID = pk_recbill) from ar_recbill and
 * ar_recitem. As the module's draw service it hands out, in one batch, the bills a where-part
 * on ar_recbill selects, each as a message of its bill type. As its sum service it merges each
 * group of bills into one: the first head with the amounts added up, and all the lines.
 */
package nc.bs.arap.reflector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.fip.external.IBillDrawService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.external.IBillSumService;
import nc.vo.arap.receivable.AggReceivableBillVO;
import nc.vo.arap.receivable.ReceivableBillItemVO;
import nc.vo.arap.receivable.ReceivableBillVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * Draws all of its bills in one batch: setQueryCondition clears drawn, so hasNext is true until
 * next runs once. next reads every head the condition matches and loads each bill through
 * queryBillByRelations. A relation whose head is gone is skipped there. querySumBill adds the
 * later heads' money into the first head object itself.
 */
public class ArapBillReflector implements IBillReflectorService, IBillDrawService, IBillSumService {
	private String condition;

	private boolean drawn;

	@Override
	public void setQueryCondition(Object condition) {
		this.condition = condition == null ? null : condition.toString();
		drawn = false;
	}

	@Override
	public boolean hasNext() {
		return !drawn;
	}

	@Override
	public Collection<FipBaseMessageVO> next() throws BusinessException {
		drawn = true;
		List<FipRelationInfoVO> relations = new ArrayList<FipRelationInfoVO>();
		for (Object o : new BaseDAO().retrieveByClause(ReceivableBillVO.class, condition)) {
			ReceivableBillVO head = (ReceivableBillVO) o;
			FipRelationInfoVO info = new FipRelationInfoVO();
			info.setRelationID(head.getPk_recbill());
			info.setPk_billtype(head.getPk_billtype());
			info.setPk_group(head.getPk_group());
			info.setPk_org(head.getPk_org());
			info.setBusidate(head.getBilldate());
			relations.add(info);
		}
		List<FipBaseMessageVO> rs = new ArrayList<FipBaseMessageVO>();
		for (FipExtendAggVO agg : queryBillByRelations(relations)) {
			FipMessageVO message = new FipMessageVO();
			for (FipRelationInfoVO info : relations) {
				if (info.getRelationID().equals(agg.getRelationID())) {
					message.setMessageinfo(info);
				}
			}
			message.setBillVO(agg.getBillVO());
			rs.add(message);
		}
		return rs;
	}

	@Override
	public Collection<FipBillSumRSVO> querySumBill(ArrayList<Collection<FipRelationInfoVO>> relations, String[] usingFields,
			String[] mappingFields, UFBoolean isSum) throws BusinessException {
		List<FipBillSumRSVO> rs = new ArrayList<FipBillSumRSVO>();
		for (Collection<FipRelationInfoVO> group : relations) {
			ReceivableBillVO head = null;
			List<ReceivableBillItemVO> items = new ArrayList<ReceivableBillItemVO>();
			for (FipExtendAggVO agg : queryBillByRelations(group)) {
				AggReceivableBillVO bill = (AggReceivableBillVO) agg.getBillVO();
				if (head == null) {
					head = bill.getParentVO();
				} else {
					head.setMoney(head.getMoney().add(bill.getParentVO().getMoney()));
				}
				items.addAll(java.util.Arrays.asList(bill.getChildrenVO()));
			}
			// A group whose bills were all skipped yields no sum.
			if (head == null) {
				continue;
			}
			AggReceivableBillVO sum = new AggReceivableBillVO();
			sum.setParentVO(head);
			sum.setChildrenVO(items.toArray(new ReceivableBillItemVO[0]));
			FipRelationInfoVO info = new FipRelationInfoVO();
			info.setPk_billtype(head.getPk_billtype());
			info.setPk_group(head.getPk_group());
			info.setPk_org(head.getPk_org());
			info.setBusidate(head.getBilldate());
			FipBillSumRSVO vo = new FipBillSumRSVO();
			vo.setBillVO(sum);
			vo.setMessageinfo(info);
			vo.setRelationvos(group.toArray(new FipRelationInfoVO[0]));
			rs.add(vo);
		}
		return rs;
	}

	@Override
	public Collection<FipExtendAggVO> queryBillByRelations(Collection<FipRelationInfoVO> relations) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		List<FipExtendAggVO> rs = new ArrayList<FipExtendAggVO>();
		for (FipRelationInfoVO relation : relations) {
			ReceivableBillVO head = (ReceivableBillVO) dao.retrieveByPK(ReceivableBillVO.class, relation.getRelationID());
			if (head == null) {
				continue;
			}
			SQLParameter param = new SQLParameter();
			param.addParam(head.getPk_recbill());
			AggReceivableBillVO bill = new AggReceivableBillVO();
			bill.setParentVO(head);
			bill.setChildrenVO((ReceivableBillItemVO[]) dao.retrieveByClause(ReceivableBillItemVO.class, "pk_recbill=? order by rowno", param)
					.toArray(new ReceivableBillItemVO[0]));
			FipExtendAggVO agg = new FipExtendAggVO();
			agg.setRelationID(relation.getRelationID());
			agg.setBillVO(bill);
			rs.add(agg);
		}
		return rs;
	}
}
