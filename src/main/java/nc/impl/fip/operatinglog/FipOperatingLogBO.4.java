package nc.impl.fip.operatinglog;
import com.yonyou.cloud.ncc.NCCEnv;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.cache.memcache.DetailBookCache;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pubitf.fip.external.IDesBillService;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.commons.lang.StringUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.detailbook.IDetailBookBillService;

public class FipOperatingLogBO {

	private void updateSumRelation(String relationID,
			FipRelationInfoVO[] relationvos, FipRelationInfoVO desinfo)
			throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		ArrayList<String> pklist = new ArrayList<String>();
		for (int i = 0; i < relationvos.length; i++) {
			FipRelationInfoVO fipRelationInfoVO = relationvos[i];
			if (fipRelationInfoVO == null)
				continue;
			if (pklist.contains(fipRelationInfoVO.getRelationID()))
				continue;
			pklist.add(fipRelationInfoVO.getRelationID());
		}

		String wherepart = SqlTools.getInStr("src_relationid",
				pklist, true)
				+ " and "
				+ "des_billtype"
				+ "='"
				+ desinfo.getPk_billtype()
				+ "' and "
				+ "des_org" + "='" + desinfo.getPk_org() + "' ";

		String sql = "update " + SumRelationVO.getDefaultTableName()
				+ " set " + "groupid" + " ='" + relationID
				+ "' where " + wherepart;
		int upcount = baseDAO.executeUpdate(sql);
		if (upcount != pklist.size()) {
			throw new BusinessException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
							"01017prv-0047"));
		}
		// 操作日志表也更新上去
		sql = "update " + OperatingLogVO.getDefaultTableName() + " set "
				+ "sumflag" + " ='Y' where "
				+ "src_relationid" + "='" + relationID
				+ "' and " + "des_billtype" + "='"
				+ desinfo.getPk_billtype() + "' and "
				+ "des_org" + "='" + desinfo.getPk_org() + "' ";
		baseDAO.executeUpdate(sql);
		// realtion表也更新下
		sql = "update " + FipRelationVO.getDefaultTableName() + " set "
				+ "sumflag" + " ='Y' where "
				+ "src_relationid" + "='" + relationID
				+ "' and " + "des_billtype" + "='"
				+ desinfo.getPk_billtype() + "' and "
				+ "des_org" + "='" + desinfo.getPk_org() + "' ";
		baseDAO.executeUpdate(sql);
	}

	@SuppressWarnings("unchecked")
	private void recomputeUnSum(ArrayList<FipBasicRelationVO> volist,
			Map<String, Object> map) throws BusinessException {
		ArrayList<FipRelationInfoVO> deldeslist = new ArrayList<FipRelationInfoVO>();
		String des_group = null;
		HashMap<String, List<FipBasicRelationVO>> billtypemap = new HashMap<String, List<FipBasicRelationVO>>();
		List<String> pkList = new ArrayList<String>();//要删除的pk数组
		List<String> relationIds = new ArrayList<String>();
		String des_billtype = null;
		String des_org = null;
		Set<String> years = new HashSet<String>();
		for (FipBasicRelationVO operatingLogVO : volist) {
			if (des_group == null)
				des_group = operatingLogVO.getDesRelation().getPk_group();
			else if (!des_group.equals(operatingLogVO.getDesRelation()
					.getPk_group()))
				throw new BusinessException(
						NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
								"01017prv-0023"));
			if (des_billtype == null)
				des_billtype = operatingLogVO.getDesRelation().getPk_billtype();
			else if (!des_billtype.equals(operatingLogVO.getDesRelation()
					.getPk_billtype()))
				throw new BusinessException(
						NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
								"01017prv-0023"));
			if (des_org == null)
				des_org = operatingLogVO.getDesRelation().getPk_org();

			deldeslist.add((FipRelationInfoVO) operatingLogVO.getDesRelation()
					.clone());
			List<FipBasicRelationVO> list = billtypemap.get(operatingLogVO
					.getSrcRelation().getPk_billtype());
			if (list == null) {
				list = new ArrayList<FipBasicRelationVO>();
				billtypemap.put(operatingLogVO.getSrcRelation().getPk_billtype(), list);
			}
			list.add(operatingLogVO);
			if (StringUtils.isNotBlank(operatingLogVO.getPk_relation())) {
				pkList.add(operatingLogVO.getPk_relation());
			}
			
			//账簿专用-收集关联关系ID
			relationIds.add(operatingLogVO.getSrcRelation().getRelationID());
			//账簿删除专用-收集年份
			UFDate srcBusiDate = operatingLogVO.getSrcRelation().getBusidate();
			if( srcBusiDate != null ) {
				years.add( String.valueOf(srcBusiDate.getLocalYear()) );
			}
			UFDate desBusiDate = operatingLogVO.getDesRelation().getBusidate();
			if( desBusiDate != null ) {
				years.add( String.valueOf(desBusiDate.getLocalYear()) );
			}
			
		}
		
		
		String[] relationIdArray = relationIds.toArray( new String[0] );
		
		if (des_group != null)
			InvocationInfoProxy.getInstance().setGroupId(des_group);
		
		/**
		 * use by 账簿：	目标单据需要处理详细账簿时，先删除已生成的详细账簿
		 */
		if( DetailBookTransUtil.isProcessDLAndBD( des_billtype ) && relationIds.size() > 0 ) {
			
			DetailBookTransUtil.setEXTableContext( relationIdArray, years.toArray( new String[0] ) );
			
			AggDetailBookVO[] detailBooks = NCLocator.getInstance().lookup( IDetailBookBillQueryService.class )
				.queryByRelationId( relationIdArray, des_billtype, new String[]{ des_org } );	// relation ids, destbilltype, destorg
			
			if( detailBooks != null && detailBooks.length > 0 ) {
				if( !NCCEnv.isMerged() ) {
					
					NCLocator.getInstance().lookup( IDetailBookBillService.class ).deleteBills( detailBooks );
					
				} else {
					
					new FipDetailBookBO().deleteDLAndBD(
						relationIds.toArray( new String[0] ), des_billtype, des_org );
						
				}
				
			}
			
			EXTableContext.clearAllEXInfo();
		}
		
		
		Set<String> keyset = billtypemap.keySet();
		ArrayList<FipTranslateResultVO> rslist = new ArrayList<FipTranslateResultVO>();
		//构建单据
		TxBillUtil.setEXTableContext( relationIdArray, years.toArray( new String[0] ) );
		
		for (String billtype : keyset) {
			List<FipBasicRelationVO> list = billtypemap.get(billtype);
			List<FipTranslateResultVO> translist = constructDesBillWithoutData(list);
			if(translist == null || translist.isEmpty()){
				continue;
			}
			rslist.addAll(translist);
		}
		EXTableContext.clearAllEXInfo();
		
		/**
		 * use by 账簿：	重新生成详细账簿和备查账簿
		 */
		if( DetailBookTransUtil.isProcessDLAndBD( des_billtype ) ) {
			List<FipTransVO> transList = new ArrayList<FipTransVO>();
			for( FipTranslateResultVO fipTranslateResultVO : rslist ) {
				if( fipTranslateResultVO.getErrorMsg() != null ) continue;	// 有生成错误信息的数据，不管
				
				List<FipTransVO> tmpDesBill = fipTranslateResultVO.getDesBills();
				if( tmpDesBill == null || tmpDesBill.isEmpty() ) {
					continue;
				}
				for( FipTransVO fipTransVO : tmpDesBill ) {
					if( fipTransVO.getDatavo() != null) {
						transList.add( fipTransVO );
					}
				}
			}
			
			AggDetailBookVO[] detailVOs = DetailBookTransUtil.transToDestVoucher( transList );

			if( detailVOs != null && detailVOs.length > 0 ) {

				if ("CCA02".equals(des_billtype)) {
					NCLocator.getInstance().lookup( IDetailBookBillService.class ).saveBills( detailVOs );
				} else if( NCCEnv.isMerged() ) {
					DetailBookCache.setCacheData( detailVOs );
				} else {
					NCLocator.getInstance().lookup( IDetailBookBillService.class )
							.saveBills( detailVOs );
				}
				
			}
			
		}

		
		
		
		//通知目标方处理
		boolean isMerged =NCCEnv.isMerged();
		
		Map<String, Object> params = null;
		
		if(!isMerged){
			ArrayList<FipRelationInfoVO> realdellist = new ArrayList<FipRelationInfoVO>();
			HashMap<String, String> samemap = new HashMap<String, String>();
			for (FipRelationInfoVO fipRelationInfoVO : deldeslist) {
				if (fipRelationInfoVO.getRelationID() == null
						|| samemap.get(fipRelationInfoVO.getRelationID()) != null)
					continue;
				samemap.put(fipRelationInfoVO.getRelationID(), "");
				realdellist.add(fipRelationInfoVO);
			}
			
			if(realdellist != null && !realdellist.isEmpty()){
				if( params == null )
					params = new HashMap<String, Object>();
				
				params.put("realdellist" ,realdellist);
			}
			if( map != null ) {
				if( params == null )
					params = new HashMap<>();
				
				params.put( "global_batchno", map.get( "global_batchno" ) );
				params.put( "batchSize", map.get( "batchSize" ) );
			}
			
			if( pkList != null && pkList.size() > 0 ) {
				if( params == null ) params = new HashMap<>();
				
				params.put( "pkList", pkList );
			}
			
			disposeResult(rslist,params);
		}else{
			disposeResult(rslist,params);
			
			IDesBillService itf = FipInterfaceCenter.getDesBillService(des_group, des_billtype);
			ArrayList<FipRelationInfoVO> realdellist = new ArrayList<FipRelationInfoVO>();
			HashMap<String, String> samemap = new HashMap<String, String>();
			for (FipRelationInfoVO fipRelationInfoVO : deldeslist) {
				if (fipRelationInfoVO.getRelationID() == null
						|| samemap.get(fipRelationInfoVO.getRelationID()) != null)
					continue;
				samemap.put(fipRelationInfoVO.getRelationID(), "");
				realdellist.add(fipRelationInfoVO);
			}
			
			if(realdellist != null && !realdellist.isEmpty() && itf == null)
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(des_billtype, "IDesBillService"));
			// 没有可删除的关联且无接口时跳过
			if(itf != null)
				itf.deleteBill(realdellist);
		}
	}
}
