/*
 * Service for intermediate-table bills (AggTXBillVO, stored in fip_txbill_h heads and fip_txbill_b
 * bodies). Insert, update and delete pass straight to the inherited pub* methods, while queries go
 * through MDPersistenceService filtered on dr and either relation IDs or a caller's where clause.
 * Work keyed by relation ID first sets an EXTableContext from those IDs and clears it again
 * afterwards. Rows flagged dr = 1 can be read back or restored to dr = 0. realDeleteByRelationIDs
 * physically removes bills, but only for relation IDs that fiterRelationIds finds have no
 * downstream relation.
 */
package nc.impl.fip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.extable.context.EXTableContext;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.extable.dao.EXTableParam;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.impl.pub.ace.AceTxmessagedataPubServiceImpl;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.md.persist.framework.MDPersistenceService;
import nc.pubitf.fip.service.IFipRelationQueryService;
import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.util.fi.pub.SqlUtils;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillItemVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.commons.lang.ArrayUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 中间表业务接口实现类
 */
public class TXMessageDataServiceImpl extends AceTxmessagedataPubServiceImpl implements ITXMessageDataService {

	public AggTXBillVO[] insert(AggTXBillVO[] clientFullVOs,
			AggTXBillVO[] originBills) throws BusinessException {
		return super.pubinsertBills(clientFullVOs, originBills);
	}

	public AggTXBillVO[] update(AggTXBillVO[] clientFullVOs,
			AggTXBillVO[] originBills) throws BusinessException {
		return super.pubupdateBills(clientFullVOs, originBills);
	}

	public AggTXBillVO[] query(IQueryScheme queryScheme)
			throws BusinessException {
		// Only rows with dr = 0 are returned; with no scheme condition the clause is just " dr = 0
		// ", otherwise the condition is ANDed on, and an empty result becomes null.
		String sqlwhere = " dr = 0 " + (queryScheme.getWhereSQLOnly() != null ? 
				" and " + queryScheme.getWhereSQLOnly() : "");
		Collection<AggTXBillVO> aggVOs = 
			MDPersistenceService.lookupPersistenceQueryService().
				queryBillOfVOByCond(AggTXBillVO.class, sqlwhere, false);
		return aggVOs == null || aggVOs.size() == 0 ? null : 
				aggVOs.toArray(new AggTXBillVO[0]);
	}
	@Override
	public AggTXBillVO[] queryBillsByPKs(String[] pk_bills)
			throws BusinessException {
		// No dr filter is applied, so bills flagged dr = 1 are returned too when their keys are
		// given.
		Collection<AggTXBillVO> aggVOs = 
        	MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByPKs(AggTXBillVO.class, 
        			pk_bills, 
        			false) ;
		return aggVOs.toArray(new AggTXBillVO[0]);
	}
	@Override
	public void delete(AggTXBillVO[] clientFullVOs,
			AggTXBillVO[] originBills) throws BusinessException {
		
		super.pubdeleteBills(clientFullVOs, originBills);
	}

	@Override
	public AggTXBillVO[] queryBillsBySrcRelationIDs(String[] relationIDs)
			throws BusinessException {
		// The EX table context must be set from the relation IDs before querying; the finally
		// block clears it even when the query throws, so it does not carry into later calls.
		TxBillUtil.setEXTableContext(relationIDs, null);
		Collection<AggTXBillVO> aggVOs;
		try {
			aggVOs =
				MDPersistenceService.lookupPersistenceQueryService().
					queryBillOfVOByCond(AggTXBillVO.class,
						SqlTools.getInStr("relationid", relationIDs, true)+" and dr=0 ", 
						false );
		} finally {
			EXTableContext.clearAllEXInfo();
		}
		return aggVOs.toArray(new AggTXBillVO[0]);
	}

	@SuppressWarnings("deprecation")
	public Map<String, Set<String>> requireTXDataShowColumn(String src_billtype) throws BusinessException {
		
		// 除映射表中配置的字段外，还要加上VO上的固定字段
		String[] fixed_head = { "pk_txbill", "pk_group", "pk_org", "pk_org_v", "pk_system",
				"pk_billtypeid", "pk_srcbilltypeid", "pk_srctradetypeid",
				"relationid", "pk_operator", "billmoney", "billexplain",
				"srcbillno", "billno", "busidate", "billmaker", "creator",
				"creationtime", "modifiedtime", "modifier" };

		String[] fixed_body = { "pk_txitem", "pk_group", "pk_org",
				"pk_org_v", "rowno" };

		BillMappingVO qvo = new BillMappingVO();
		// The group comes from the current invocation context, not from a parameter, and a
		// transaction type is mapped under its parent bill type.
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
		qvo.setPk_group(pk_group);
		BilltypeVO billtype = FipBaseDataProxy.getBilltype(pk_group, src_billtype);
		qvo.setPk_billtype(billtype.getIstransaction().booleanValue() ? billtype
				.getParentbilltype() : billtype.getPk_billtypecode());
		BillMappingVO[] mappings = NCLocator.getInstance().lookup(
				IFipBillMappingService.class).queryBillMappingByVO(qvo);
		if (mappings == null) {
			mappings = new BillMappingVO[0];
		}

		Set<String> allColumn_head = new HashSet<String>();
		Set<String> allColumn_body = new HashSet<String>();

		for (BillMappingVO item : mappings) {
			String srcPropName = item.getAttrcode();
			String desPropName = item.getEntity_attr();
			if (srcPropName == null || desPropName == null)
				continue;
			// The first character of entity_attr is dropped and the presence of '@' decides the
			// side: "@x" becomes head column x, while "#y" becomes body column y.
			String desPropValue = desPropName.substring(1);
			if (desPropName.contains("@"))
				allColumn_head.add(desPropValue);
			else
				allColumn_body.add(desPropValue);
		}
		allColumn_head.addAll(Arrays.asList(fixed_head));
		allColumn_body.addAll(Arrays.asList(fixed_body));

		Map<String, Set<String>> resultMap = new HashMap<String, Set<String>>();
		resultMap.put("head", allColumn_head);
		resultMap.put("body", allColumn_body);

		return resultMap;
	}
	
	public void deleteByRelationIDs(String[] ids) throws BusinessException {
		// Nothing is deleted when no bill with dr = 0 matches; originBills is passed as null.
		AggTXBillVO[] aggVOs = queryBillsBySrcRelationIDs(ids);
		if (aggVOs!=null&&aggVOs.length>0){
			delete(aggVOs, null);
		}
	}

	@Override
	public void restoreBillByDr(String[] relationIds)
			throws BusinessException {
		// Null or empty relationIds does nothing.
		if (ArrayUtils.isNotEmpty(relationIds)) {
			TxBillUtil.setEXTableContext(relationIds, null);
			EXTableDAO exDao = new EXTableDAO();
			// 表头sql
			String headSql = "update fip_txbill_h set dr = 0 where dr = 1 and "
					+ SqlUtils.getInStr("relationid", relationIds);
			// 表体sql 肯定是子查询
			String bodySql = "update fip_txbill_b set dr = 0 where dr = 1 and pk_txbill in (select pk_txbill from fip_txbill_h where "
					+ SqlUtils.getInStr("relationid", relationIds) + ")";

			// Heads are updated first, then bodies; body rows are found through the pk_txbill of
			// heads with the given relation IDs, and only rows still flagged dr = 1 change.
			try {
				exDao.executeUpdate(headSql, new EXTableParam[0]);
				exDao.executeUpdate(bodySql, new EXTableParam[0]);
			} finally {
				EXTableContext.clearAllEXInfo();
			}
		}
	
	}
	
	@Override
	public void realDeleteByRelationIDs(String[] relationIds,
			String[] exTableDimensions) throws BusinessException {
		// Only relation IDs with no downstream relation are deleted; IDs that feed a downstream
		// bill are left in place.
		Set<String> ids_nodes = fiterRelationIds(relationIds);
		if(ids_nodes != null){
			TxBillUtil.setEXTableContext(relationIds, exTableDimensions);
			AggTXBillVO[] aggVOs= queryBillsBySrcRelationIDsForDelete(ids_nodes.toArray(new String[0]));
			EXTableContext.clearAllEXInfo();
			if(aggVOs != null && aggVOs.length > 0){
				realDelete(aggVOs);
			}
		}
		
	}

	/**
	 * Loads only pk_txbill on heads and pk_txitem and pk_txbill on bodies, which is all realDelete
	 * needs to collect primary keys.
	 */
	private AggTXBillVO[] queryBillsBySrcRelationIDsForDelete(
			String[] relationIDs) throws BusinessException {
		TxBillUtil.setEXTableContext(relationIDs, null);
		Map<String, String[]> childFiltAttributeNames = new HashMap<String, String[]>(1);
		childFiltAttributeNames.put("fip_txbill_b",
				new String[]{"pk_txitem","pk_txbill"});
		Collection<AggTXBillVO> aggVOs;
		try {
			aggVOs =
				MDPersistenceService.lookupPersistenceQueryService().
					queryBillOfVOByCond(AggTXBillVO.class,
						SqlTools.getInStr("relationid", relationIDs, true)+" and dr=0 ", 
						false,new String[]{"pk_txbill"},childFiltAttributeNames);
		} finally {
			EXTableContext.clearAllEXInfo();
		}
		return aggVOs.toArray(new AggTXBillVO[0]);
	}

	public AggTXBillVO[] queryDelBillByRelationId(String[] relationIds)
			throws BusinessException {
		// The context names both tables, with a dimension derived from the relation IDs.
		EXTableContext.setEXInfo(new EXTableParam[] { new EXTableParam(
						new String[] { "fip_txbill_h", "fip_txbill_b" },
						TxBillUtil.getExTableDimension(relationIds)) });
		// Reads the rows flagged dr = 1, the ones restoreBillByDr sets back to 0, with the same
		// key-only columns as the delete query.
		String condition = SqlUtils.getInStr("relationid", relationIds)+" and dr = 1 ";
		Map<String, String[]> childFiltAttributeNames = new HashMap<String, String[]>(1);
		childFiltAttributeNames.put("fip_txbill_b",
				new String[]{"pk_txitem","pk_txbill"});
		Collection<AggTXBillVO> aggvos;
		try {
			aggvos =
				MDPersistenceService.lookupPersistenceQueryService().
					queryBillOfVOByCond(
							AggTXBillVO.class,
							condition, false,new String[]{"pk_txbill"},childFiltAttributeNames);
		} finally {
			EXTableContext.clearAllEXInfo();
		}
		return aggvos.toArray(new AggTXBillVO[0]);
	}

	@Override
	public void realDelete(AggTXBillVO[] bills) throws BusinessException {
		List<String> headPks = new ArrayList<>();
		List<String> bodyPks = new ArrayList<>();
		// Null or empty input deletes nothing.
		if(ArrayUtils.isNotEmpty(bills)){
			for(AggregatedValueObject bill:bills){
				headPks.add(bill.getParentVO().getPrimaryKey());
				final CircularlyAccessibleValueObject[] childrenVO = bill.getChildrenVO();
				if(ArrayUtils.isNotEmpty(childrenVO)){
					for(CircularlyAccessibleValueObject item:childrenVO){
						bodyPks.add(item.getPrimaryKey());
					}
				}
			}
			EXTableDAO exDao = new EXTableDAO();
			// Rows are removed physically by primary key, heads first; the body delete runs only
			// when at least one bill had body rows.
			exDao.deleteByPK(TXBillVO.class, null, headPks.toArray(new String[0]));
			if(CollectionUtils.isNotEmpty(bodyPks)){
				exDao.deleteByPK(TXBillItemVO.class, null, bodyPks.toArray(new String[0]));
			}
		}
	}

	@Override
	public Set<String> fiterRelationIds(String[] ids)
			throws BusinessException {
		List<FipRelationInfoVO> relations = new ArrayList<>();
		Set<String> allids = new HashSet<>();
		// Duplicate IDs collapse in the sets, so the result holds each ID once.
		for(String id:ids){
			FipRelationInfoVO relation = new FipRelationInfoVO();
			relation.setRelationID(id);
			relations.add(relation);
			allids.add(id);
		}
		IFipRelationQueryService desQryService = 
			NCLocator.getInstance().lookup(IFipRelationQueryService.class);
		FipBasicRelationVO []desObjs = desQryService.queryRelationsBySrc(relations.toArray(new FipRelationInfoVO[0]));
		Set<String> ids_havedes = new HashSet<>();
		if(desObjs!= null && desObjs.length > 0){
			for(FipBasicRelationVO obj:desObjs){
				// Each relation returned with one of these IDs as its source marks that ID as
				// having downstream data.
				ids_havedes.add(obj.getSrcRelation().getRelationID());
			}
		}
		Set<String> both = new HashSet<>();
		both.addAll(allids);
		both.retainAll(ids_havedes);
		//所有没有下游数据的关系id集合
		Set<String> ids_nodes = new HashSet<>();
		ids_nodes.addAll(allids);
		// Removing the intersection leaves the IDs with no downstream relation: for IDs A and B
		// where only B has one, the result is {A}.
		ids_nodes.removeAll(both);
		return ids_nodes;
	}

}
