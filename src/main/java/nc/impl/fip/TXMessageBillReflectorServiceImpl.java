/*
 * Returns intermediate-table bills for the given relation IDs as they are, each wrapped in a
 * FipExtendAggVO together with its stored relation ID.
 */
package nc.impl.fip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.ITXMessageDataService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.pub.BusinessException;

/**
 * 中间表单据回写到中间表
 */
public class TXMessageBillReflectorServiceImpl implements IBillReflectorService {

	@Override
	public Collection<FipExtendAggVO> queryBillByRelations(
			Collection<FipRelationInfoVO> relationvos) throws BusinessException {
		// Null or empty input yields null rather than an empty collection.
		if(null == relationvos || relationvos.size() == 0){
			return null;
		}
		//1.构造单据查询条件
		List<String> list = new ArrayList<String>();
		Iterator<FipRelationInfoVO> iter = relationvos.iterator();
		while(iter.hasNext()){
			list.add(iter.next().getRelationID());
		}
		//2.调用接口查询
		ITXMessageDataService qryService = 
			NCLocator.getInstance().lookup(ITXMessageDataService.class);
		
		AggTXBillVO[] bills  = qryService.queryBillsBySrcRelationIDs(list.toArray(new String[0]));

		List<FipExtendAggVO> ret = new ArrayList<FipExtendAggVO>(
				bills.length);

		// The AggTXBillVO itself becomes the bill VO, so no field mapping is applied and its
		// head's relation ID keys the result.
		for (AggTXBillVO aggvo:bills){
			FipExtendAggVO vo = new FipExtendAggVO();
			vo.setBillVO(aggvo);
			vo.setRelationID(aggvo.getParentVO().getRelationid());
			ret.add(vo);
		}
	
		return ret;
	}

}
