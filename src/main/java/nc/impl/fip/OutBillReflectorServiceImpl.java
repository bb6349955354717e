/*
 * Turns intermediate-table bills found by relation ID into external import bills, copying fields
 * as the bill mapping for the relations' bill type directs. queryBillByRelations first gathers the
 * relation IDs and loads the matching AggTXBillVO bills through ITXMessageDataService. It then
 * reads the BillMappingVO rows for the group and bill type, where each row pairs an external
 * attribute (attrcode) with an intermediate-table attribute (entity_attr). Position 1 mappings
 * fill the EAI head and the rest fill each EAI body row, and each built EAIBillVO is wrapped in a
 * FipExtendAggVO keyed by the source bill's relation ID.
 */
package nc.impl.fip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.pfxx.EAIBillVO;
import nc.vo.fip.pfxx.EAIImportBillBodyVO;
import nc.vo.fip.pfxx.EAIImportBillHeadVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 按单据映射将中间表单据转换为外部单据的回写接口实现。
 */
public class OutBillReflectorServiceImpl implements IBillReflectorService {

	@Override
	public Collection<FipExtendAggVO> queryBillByRelations(
			Collection<FipRelationInfoVO> relationvos) throws BusinessException {
		// Null or empty input yields null rather than an empty collection, so callers must check
		// for null.
		if(null == relationvos || relationvos.size() == 0){
			return null;
		}
		String pk_billtype = "";
		String pk_group = "";
		//1.构造单据查询条件
		List<String> list = new ArrayList<String>();
		Iterator<FipRelationInfoVO> iter = relationvos.iterator();
		while(iter.hasNext()){
			FipRelationInfoVO infoVO = iter.next();
			list.add(infoVO.getRelationID());
			// Only the last relation's bill type and group survive the loop, and the single
			// mapping lookup below uses them for every bill.
			pk_billtype = infoVO.getPk_billtype();
			pk_group = infoVO.getPk_group();
		}
		//2.调用接口查询
		ITXMessageDataService qryService = 
			NCLocator.getInstance().lookup(ITXMessageDataService.class);
		
		AggTXBillVO[] bills  = qryService.queryBillsBySrcRelationIDs(list.toArray(new String[0]));

		//3.构造目标单据数据
		BillMappingVO qvo = new BillMappingVO();
		qvo.setPk_group(pk_group);
		BilltypeVO billtype = FipBaseDataProxy.getBilltype(pk_group, pk_billtype);
		// For a transaction type the mapping is looked up under its parent bill type; otherwise
		// the bill type's own code is used.
		qvo.setPk_billtype(billtype.getIstransaction().booleanValue()?billtype.getParentbilltype():billtype.getPk_billtypecode());
		BillMappingVO[] mappings = NCLocator.getInstance().
			lookup(IFipBillMappingService.class).queryBillMappingByVO(qvo);
		// With no mappings, one EAI bill is still built per source bill, with an empty head and
		// body rows holding at most their primaryKey.
		if(mappings == null){
			mappings = new BillMappingVO[0];
		}
		List<FipExtendAggVO> ret = new ArrayList<FipExtendAggVO>(
				bills.length);
		EAIBillVO[] eai_vos = new EAIBillVO[bills.length];
		
		for(int i = 0 ; i < bills.length ;i++){
			AggTXBillVO txBill = bills[i];
			TXBillVO tx_head = txBill.getParentVO();
			CircularlyAccessibleValueObject[] tx_bodys = txBill.getChildrenVO();
			final EAIImportBillHeadVO eai_head = new EAIImportBillHeadVO();
			EAIImportBillBodyVO [] eai_bodys = new EAIImportBillBodyVO[tx_bodys.length];
			for(BillMappingVO item :mappings){
				String srcPropName = item.getAttrcode();
				String desPropName = item.getEntity_attr();
				// Only position 1 mappings feed the head; the source attribute is the text after
				// '@' in entity_attr, or the whole string when there is no '@', since indexOf then
				// returns -1 and substring starts at 0.
				if(srcPropName==null || desPropName==null || item.getPosition() != 1)continue;
				Object value = tx_head.getAttributeValue(desPropName.substring(desPropName.indexOf("@")+1));
				// Null source values are skipped, so that head attribute stays unset instead of
				// being set to null.
				if(value != null){
					eai_head.setAttributeValue(srcPropName, value);
				}
			}
			for(int j = 0 ; j < tx_bodys.length ;j++){
				eai_bodys [j] = new EAIImportBillBodyVO();
				// The source row's srcitemid, when present, is carried over as the EAI body's
				// primaryKey.
				if(tx_bodys[j].getAttributeValue("srcitemid")!=null)
					eai_bodys [j].setAttributeValue("primaryKey", tx_bodys[j].getAttributeValue("srcitemid"));
				for(BillMappingVO item :mappings){
					String srcPropName = item.getAttrcode();
					String desPropName = item.getEntity_attr();
					if(srcPropName==null || desPropName==null)continue;
					Object value = null;
					if(item.getPosition() == 1){
						continue;
					}else{
						// Body mappings read the text after '#' in entity_attr, so an entity_attr
						// of "#x" reads attribute x from the row.
						value = tx_bodys[j].getAttributeValue(desPropName.substring(desPropName.indexOf("#")+1));
						if(value != null){
							if(eai_bodys [j] == null){
								eai_bodys [j] = new EAIImportBillBodyVO();
							}
							eai_bodys [j].setAttributeValue(srcPropName, value);
						}
					}
					
				}
												
			}
			eai_vos[i] = new EAIBillVO();
			eai_vos[i].setParentVO(eai_head);
			eai_vos[i].setChildrenVO(eai_bodys);
			
			FipExtendAggVO extvo = new FipExtendAggVO();
			extvo.setBillVO(eai_vos[i]);
			// The relation ID comes from the loaded head rather than the input list, so each
			// result carries the relation its bill was stored under.
			extvo.setRelationID(tx_head.getRelationid());
			ret.add(extvo);
		}
		
		return ret;
	}

}
