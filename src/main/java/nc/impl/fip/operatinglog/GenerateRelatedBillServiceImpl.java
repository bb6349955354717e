/*
 * Resolves operating-log entries to the source or destination business bills they are related to.
 * queryBill picks a path from the first entry. If its key contains '#' and the direction is
 * source, the entries are handled as transaction messages: they become TXBillVO rows, built from
 * the log fields or loaded by key, and go to querySrcBill4TxBill, which maps bill type ids to
 * codes. Otherwise queryBill4Nomal reloads the logs, adds relation rows stored under the same keys
 * and expands summarized entries through their sum-relation groups. Both paths end in
 * getSrcOrDesBill, which groups relations by bill type and queries only when there is exactly one
 * type.
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.impl.fip.relation.FipRelationBO;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.opreatinglog.GenerateRelatedBillService;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.pubitf.fip.service.IFipBillQueryService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;

public class GenerateRelatedBillServiceImpl implements GenerateRelatedBillService{
	/**
	 * Direction value for source bills; any other billdir, null included, leads to the destination
	 * query in getSrcOrDesBill.
	 */
	private static final String SRC = "src";
	@Override
	public Object[] queryBill(OperatingLogVO[] vos, String billdir) throws BusinessException {
		if (vos == null || vos.length <= 0) {
			return null;
		}
		// Only the first entry's key is tested for '#', so the whole batch takes the branch that
		// entry selects.
		if (vos[0].getPk_operatinglog()!= null && vos[0].getPk_operatinglog().contains("#") && SRC.equals(billdir)) {//交易类型数据处理
			List<TXBillVO> txbillList = new ArrayList<TXBillVO>();
			List<String> pkList = new ArrayList<String>();
			for (int i = 0; i < vos.length; i++) {
				OperatingLogVO vo = vos[i];
				// Entries that already carry a source bill type are built in memory. The rest are
				// collected by key and loaded from the transaction message service below, so the
				// loaded rows end up after the built ones.
				if(vo.getSrc_billtype()!=null){
					TXBillVO txvo = new TXBillVO();
					txvo.setRelationid(vo.getSrc_relationid());
					txvo.setPk_group(vo.getSrc_group());
					txvo.setPk_org(vo.getSrc_org());
					txvo.setPk_srcbilltypeid(vo.getSrc_billtype());
					txbillList.add(txvo);
				}else{
					pkList.add(vo.getPk_operatinglog());
				}
			}
			if(!pkList.isEmpty()){
				ITXMessageDataService iq = (ITXMessageDataService)NCLocator.getInstance().lookup(ITXMessageDataService.class);
				AggTXBillVO[] aggTxs = iq.queryBillsByPKs(pkList.toArray(new String[0]));
				if(aggTxs!=null && aggTxs.length>0){
					for(AggTXBillVO txBill :aggTxs){
						txbillList.add(txBill.getParentVO());
					}
				}
			}
			return querySrcBill4TxBill(txbillList.toArray(new TXBillVO[0]));
		}else{
			return queryBill4Nomal(vos, billdir);
		}
	}

	/**
	 *处理非交易类型
	 */
	private Object[] queryBill4Nomal(OperatingLogVO[] vos, String billdir) throws BusinessException {
		List<OperatingLogVO> list = new ArrayList<OperatingLogVO>();
		String[] voPks = new String[vos.length];
		// Remembers the group id sent with each entry so it can be put back onto the copies
		// reloaded from storage; entries with a null or empty group id keep the stored value.
		Map<String, String> groupMap = new HashMap<String, String>();
		for(int i = 0 ; i < vos.length ; i++){
			OperatingLogVO vo = vos[i];
			voPks[i] = vo.getPk_operatinglog();
			if(vo.getGroupid() != null && vo.getGroupid().length() > 0){
				groupMap.put(vo.getPk_operatinglog(), vo.getGroupid());
			}
		}
		//首先根据主键在日志画面找
		OperatingLogVO[] vosResult = NCLocator.getInstance().lookup(IOperatingLog.class).queryByPKs(voPks);
		if(vosResult != null){
			for(OperatingLogVO vo : vosResult){
				if(groupMap.containsKey(vo.getPk_operatinglog())){
					vo.setGroupid(groupMap.get(vo.getPk_operatinglog()));	
				}
				list.add(vo);
			}
		}
		//再根据主键查询关联关系
		for(OperatingLogVO vo : vos){
				// Each key is also matched against pk_relation, with one query per entry, and
				// every matching relation row is converted to a log entry and added next to the
				// reloaded logs.
				String wherepart = " pk_relation='"+escapeSql(vo.getPk_operatinglog())+"' ";
				FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
				OperatingLogVO[] rs = null;
				if(rela != null && rela.length>0){
					rs = new OperatingLogVO[rela.length];
					for(int i=0;i<rela.length;i++){
						rs[i] = FipBasicRelationVO.convertFromRelationVO(rela[i]).convertToOperatingLogVO();
					}
				}
				if(rs != null&&rs.length>0){
					for(OperatingLogVO logVo:rs){
						list.add(logVo);
					}
				}
		}
		
		if(!list.isEmpty()){
			ArrayList<FipRelationInfoVO> srcinfolist = new ArrayList<FipRelationInfoVO>();
			ArrayList<String> groupidlist = new ArrayList<String>();
			for(OperatingLogVO operatingLogVO :list){
				UFBoolean sumflag = operatingLogVO.getSumflag();
				// A summarized entry stores a sum-relation group id in src_relationid, so its
				// source relations are fetched in one IN query over all such group ids rather than
				// converted directly.
				if(sumflag != null && sumflag.booleanValue()){
					groupidlist.add(operatingLogVO.getSrc_relationid());
				}else{
					srcinfolist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getSrcRelation());
				}
			}
			if(!groupidlist.isEmpty()){
				IFipSumRelation ipx  = NCLocator.getInstance().lookup(IFipSumRelation.class);
				SumRelationVO[] volist = ipx.queryByWhere(SqlTools.getInStr("groupid", groupidlist, false));
				if(volist != null){
					for(SumRelationVO sumRelationVO :volist){
						srcinfolist.add(FipBasicRelationVO.convertFromSumRelationVO(sumRelationVO).getSrcRelation());
					}
				}
			}
			
			FipRelationInfoVO[] relationvo = new FipRelationInfoVO[srcinfolist.size()];
			srcinfolist.toArray(relationvo);
			if(relationvo == null || relationvo.length == 0){
				return null;
			}
			return getSrcOrDesBill(relationvo, billdir);
		}
		return null;
	}

	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. ab'c
		// becomes ab''c; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public Object[] querySrcBill4TxBill(TXBillVO[] vos) throws BusinessException {
		if(vos == null || vos.length <= 0){
			return null;
		}
		// Keys are the distinct bill type ids, so each id is looked up once; values start as null
		// and are filled with the type code.
		Map<String,String> srcBillTypeIdCodeMap = new HashMap<String,String>();
		for (TXBillVO txBill : vos) {
			// The source trade type id wins over the source bill type id; the same choice is
			// repeated when building relations, so both loops use identical keys.
			String srcBillTypeid = txBill.getPk_srctradetypeid();
			if(srcBillTypeid==null){
				srcBillTypeid = txBill.getPk_srcbilltypeid();
			}
			srcBillTypeIdCodeMap.put(srcBillTypeid, null);
		}
		// Ids the service does not return keep a null code, and their relations are then grouped
		// under a null bill type.
		List<BilltypeVO> billTypeVos = NCLocator.getInstance().lookup(IBillTypeService.class).queryByPks(srcBillTypeIdCodeMap.keySet().toArray(new String[0]));
		for (BilltypeVO billTypeVo : billTypeVos) {
			if(srcBillTypeIdCodeMap.containsKey(billTypeVo.getPk_billtypeid())){
				srcBillTypeIdCodeMap.put(billTypeVo.getPk_billtypeid(), billTypeVo.getPk_billtypecode());
			}
		}
		FipRelationInfoVO[] relationvos = new FipRelationInfoVO[vos.length];
		for (int i = 0 ; i < vos.length ; i++ ) {
			TXBillVO vo = vos[i];
			FipRelationInfoVO relationvo = new FipRelationInfoVO();
			relationvos[i] = relationvo;
			String srcBillTypeid = vo.getPk_srctradetypeid();
			if(srcBillTypeid==null){
				srcBillTypeid = vo.getPk_srcbilltypeid();
			}
			relationvo.setPk_billtype(srcBillTypeIdCodeMap.get(srcBillTypeid));
			relationvo.setPk_group(vo.getPk_group());
			relationvo.setPk_org(vo.getPk_org());
			relationvo.setRelationID(vo.getRelationid());
		}
		// Transaction rows are always resolved in the source direction.
		return getSrcOrDesBill(relationvos, SRC);
	}
	
	private Object[] getSrcOrDesBill(FipRelationInfoVO[] relationvo, String billdir)
			throws BusinessException {
		// Groups relations by bill type; HashMap also accepts a null type as a key.
		HashMap<String, List<FipRelationInfoVO>> groupmap = new HashMap<String, List<FipRelationInfoVO>>();
		for(int i = 0;i<relationvo.length;i++){
			FipRelationInfoVO infovo = relationvo[i];
			List<FipRelationInfoVO> infoList = groupmap.get(infovo.getPk_billtype());
			if(infoList == null) {
				infoList = new ArrayList<FipRelationInfoVO>();
				groupmap.put(infovo.getPk_billtype(), infoList);
			}
			infoList.add(infovo);
		}
		Set<String> keyset = groupmap.keySet();
		if(keyset.isEmpty()) {
			return null;
		}
		// Exactly one bill type is required: three relations of type A give one key and one query,
		// while relations of types A and B reach the exception.
		if(keyset.size() == 1) {
			String billtype = keyset.iterator().next();
			List<FipRelationInfoVO> relationList = groupmap.get(billtype);
			if(relationList!=null&&!relationList.isEmpty()){
				IFipBillQueryService billQueryService = NCLocator.getInstance().lookup(IFipBillQueryService.class);

				FipExtendAggVO[] rsvo = null;
				if(SRC.equals(billdir)){
					// The scene is set only on the first relation of the array passed to the query
					// service.
					relationList.get(0).setScene("querySrc");
					rsvo = billQueryService.querySrcBill(relationList.toArray(new FipRelationInfoVO[0]));
				}else{
					relationList.get(0).setScene("queryDes");
					rsvo = billQueryService.queryDesBill(relationList.toArray(new FipRelationInfoVO[0]));
				}
				if(rsvo == null || rsvo.length == 0){
					return null;
				}
				
				Object[] billvos = null;
				String[] billids = new String[relationList.size()];
				for(int i=0;i<billids.length;i++){
					billids[i] = relationList.get(i).getRelationID();
				}
		        if(rsvo!=null&&rsvo.length>0){
		            billvos = new Object[rsvo.length];
		            for(int i=0;i<billvos.length;i++){
		                billvos[i] = rsvo[i].getBillVO();
		            }
		        }
				return billvos;
			}
			return null;
		} else {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410","1101704100023"));
		}
		
	}
}
