/*
 * Recomputes transfer data for a batch of operating-log records. It loads the logs by key, locks
 * each one and splits them into summed and non-summed relations. Non-summed relations go to
 * recomputeUnSum and summed ones to recomputeSum. Behaviour depends on NCCEnv.isMerged(). When it
 * is false, logs are locked through SagasUtil and skipped work is still reported to
 * processMsgsResult under the batch number. When it is true, PKLock row locks are taken and
 * released in finally, and old destination bills are deleted before rebuilding.
 */
package nc.impl.fip.operatinglog;
import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.framework.common.NCLocator;
import nc.bs.uap.lock.PKLock;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.cache.memcache.DetailBookCache;
import nc.itf.fip.cache.memcache.TxBillDataCache;
import nc.itf.fip.pub.FipBillVOAdapter;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.FipSceneUtil;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillSumService;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.pubitf.fip.service.IFipQueryService;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipExtRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.commons.lang.ArrayUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.detailbook.IDetailBookBillService;

/**
 * 单据补偿的业务类
 *
 */
public class FipOperatingLogBO  {

	private Integer batchSize=0;
	
	/**
	 * pklist holds operating-log primary keys and rebuildRelation is not read here. recomputeMap
	 * may be null; when present it supplies "global_batchno" and "batchSize" for progress
	 * reporting.
	 */
	public void recomputeByPKs_atomic(List<String> pklist, boolean rebuildRelation, Map<String, Object> recomputeMap) throws BusinessException {
		// 清除缓存
		FipBSCacheCleaner.clearAllCache();
		// Both caches are cleared before anything is read, so the recomputation does not reuse
		// values cached by earlier transfers.
		TxBillAndDetailBookCacheCleaner.clearAllCache();

		// Builds an IN clause on pk_operatinglog from the key list. An empty query result ends the
		// method before any lock or saga is started.
		String wherepart = SqlTools.getInStr("pk_operatinglog", pklist, true);
		BaseDAO dao = new BaseDAO();
		Collection<OperatingLogVO> opvolist = dao.retrieveByClause(OperatingLogVO.class, wherepart);

		if (opvolist == null || opvolist.isEmpty()) {
			return;
		}

		// Only PKLock keys taken in merged mode are collected here. The finally block releases
		// exactly these, so SagasUtil locks are not released by this method.
		ArrayList<String> locklist = new ArrayList<String>();
		try {
			/*当前模式*/
			boolean isMerged=NCCEnv.isMerged();
			// The saga is started and the logs are marked as in process only in non-merged mode,
			// and only when isGenerateSoonOrTime() is false.
			if(!isMerged&&!FipSceneUtil.isGenerateSoonOrTime()){
				NCCSagas.startAddSaga();
				// 设为校正中
				SagasUtil.handleDataInProcess(opvolist.toArray(new OperatingLogVO[0]), UFBoolean.TRUE);
			}
			ArrayList<FipBasicRelationVO> volist = new ArrayList<FipBasicRelationVO>();
			ArrayList<FipBasicRelationVO> sumvolist = new ArrayList<FipBasicRelationVO>();
			
			// The batch number is read once so that skipped work can still be reported under it.
			String batchno=recomputeMap != null && recomputeMap.get("global_batchno") != null ? (String)recomputeMap.get("global_batchno") : null;
			// billtypeMap_all records every summed source bill type seen, and billtypeMap_new
			// records only those whose log was locked. Only the keys matter, since each value
			// equals its key.
			HashMap<String, String> billtypeMap_all = new HashMap<String, String>();
			HashMap<String, String> billtypeMap_new = new HashMap<String, String>();
			boolean recomputeWithUnSum=false;
			boolean recomputeWithSum=false;
			// 对于操作日志要加锁，加锁失败的跳过
			for (OperatingLogVO operatingLogVO : opvolist) {
				// The sum-flag bookkeeping runs before the lock attempt. A log that fails to lock
				// still counts in billtypeMap_all and in the recomputeWithSum or
				// recomputeWithUnSum flags.
				if(!isMerged){
					if(operatingLogVO.getSumflag()!=null&&operatingLogVO.getSumflag().booleanValue()){
						recomputeWithSum=true;
						String key=operatingLogVO.getSrc_billtype();
						String value=billtypeMap_all.get(key);
						if(value==null){
							billtypeMap_all.put(key,key);
						}
					}else{
						recomputeWithUnSum=true;
					}
					boolean locked = SagasUtil.addSingleDynamicLock(operatingLogVO);
					if(!locked){
						// A log that cannot be locked is skipped silently: it is not converted and
						// not recomputed.
						continue;
					}
					if(operatingLogVO.getSumflag()!=null&&operatingLogVO.getSumflag().booleanValue()){
						String key=operatingLogVO.getSrc_billtype();
						String value=billtypeMap_new.get(key);
						if(value==null){
							billtypeMap_new.put(key,key);
						}
					}
				}else{
					String lockable = operatingLogVO.getPk_operatinglog();
					// The lock key is the table name followed by the log's primary key.
					lockable = OperatingLogVO.getDefaultTableName() + lockable;
					boolean locked = PKLock.getInstance().acquireLock(lockable, null, null);
					if (!locked) {
						continue;
					}
					locklist.add(lockable);
				}
				// Summed logs go to sumvolist and all others go to volist. A null sum flag counts
				// as not summed.
				if (operatingLogVO.getSumflag() != null && operatingLogVO.getSumflag().booleanValue()) {
					sumvolist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO));
					continue;
				}
				volist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO));
			}
			if(!isMerged){
				// This local batchSize hides the field. It is parsed from the string form of the
				// map entry and is 0 when there is no map.
				int batchSize=recomputeMap==null?0:Integer.parseInt(String.valueOf(recomputeMap.get("batchSize")));
				// The loaded logs are dropped before the recomputation starts, because only the
				// converted relation lists are used from here on.
				opvolist=null;
				if (!volist.isEmpty()) {
					recomputeUnSum(volist,recomputeMap);
				}else if(recomputeMap!=null&&recomputeWithUnSum){
					SagasUtil.processMsgsResult(batchno, 2, batchSize,
							"fip:rebuild_list", "fip:rebuild_count");
				}
				if (!sumvolist.isEmpty()) {
					// Each skipped summed bill type is reported as two units. For example, three
					// types seen but one locked gives (3-1)*2 = 4 before recomputeSum handles the
					// locked one.
					if(recomputeMap!=null&&billtypeMap_all.size()>billtypeMap_new.size()){
						SagasUtil.processMsgsResult(batchno, (billtypeMap_all.size()-billtypeMap_new.size())*2, batchSize,
								"fip:rebuild_list", "fip:rebuild_count");
					}
					recomputeSum(sumvolist,recomputeMap);
				}else if(recomputeMap!=null&&recomputeWithSum){
					SagasUtil.processMsgsResult(batchno, billtypeMap_all.keySet().size()*2, batchSize,
							"fip:rebuild_list", "fip:rebuild_count");
				}
			}else{
				// In merged mode no map is passed, so neither helper gets batch progress data.
				if (!volist.isEmpty()) {
					recomputeUnSum(volist,null);
				}
				if (!sumvolist.isEmpty()) {
					recomputeSum(sumvolist,null);
				}
			}
			
		} finally {
			// Released in finally so the row locks are freed even when a recomputation throws.
			if (!locklist.isEmpty()) {
				PKLock.getInstance().releaseBatchLock(locklist.toArray(new String[0]), null, null);
			}
		}
	}

	/**
	 * 重算合并的关系
	 *
	 * @param sumvolist
	 * @throws BusinessException
	 */
	private void recomputeSum(ArrayList<FipBasicRelationVO> sumvolist,Map<String, Object> map) throws BusinessException {
		// 如果关系集合为空，直接返回
		if (sumvolist == null || sumvolist.isEmpty()) {
			return;
		}
		// 目标单据公共信息
		String des_group = null;
		// Destination bill type and org are taken from the first relation only. Later relations
		// are not compared against them.
		String des_billtype = null;
		String des_org = null;
		// 用于删除自建表的目标单据关系vo
		ArrayList<FipRelationInfoVO> deldeslist = new ArrayList<FipRelationInfoVO>();
		ArrayList<String> oppklist = new ArrayList<String>();
		Set<String> years=new HashSet<>();
		// 遍历关系集合，获取公共信息
		for (FipBasicRelationVO operatingLogVO : sumvolist) {
			// All relations must share one destination group; a relation with a different group
			// throws a BusinessException.
			if (des_group == null) {
				des_group = operatingLogVO.getDesRelation().getPk_group();
			} else if (!des_group.equals(operatingLogVO.getDesRelation().getPk_group())) {
			    throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0023"));
			}
			if (des_billtype == null) {
				des_billtype = operatingLogVO.getDesRelation().getPk_billtype();
			}
			if (des_org == null) {
				des_org = operatingLogVO.getDesRelation().getPk_org();
			}
			// A clone of each destination relation is kept for deletion, and each log key is kept
			// for deleteByPKs.
			deldeslist.add((FipRelationInfoVO) operatingLogVO.getDesRelation().clone());
			oppklist.add(operatingLogVO.getPk_relation());
			// Years from both the source and destination business dates are collected. They are
			// later passed to the setEXTableContext calls before the intermediate bills and detail
			// books are queried.
			UFDate srcBusiDate = operatingLogVO.getSrcRelation().getBusidate();
			if (srcBusiDate != null) {
				years.add(String.valueOf(srcBusiDate.getLocalYear()));
			}
			UFDate desBusiDate = operatingLogVO.getDesRelation().getBusidate();
			if (desBusiDate != null) {
				years.add(String.valueOf(desBusiDate.getLocalYear()));
			}
		}
		boolean isMerged=NCCEnv.isMerged();
		// In merged mode only, the operating logs and the old destination bills are deleted before
		// the summed relations are rebuilt.
		if(isMerged){
			// 按照操作日志主键删除
			deleteByPKs(oppklist.toArray(new String[] {}));
			// 目标单据服务类
			IDesBillService itf = FipInterfaceCenter.getDesBillService(des_group, des_billtype);
			// 删除目标单据以及关系中间表，只有归一化场景下需要
			ArrayList<FipRelationInfoVO> realdellist = new ArrayList<FipRelationInfoVO>();
			HashMap<String, String> samemap = new HashMap<String, String>();
			// Relations with no relation ID, or with an ID already seen, are skipped so each
			// destination bill is deleted once. samemap serves only as a seen-set.
			for (FipRelationInfoVO fipRelationInfoVO : deldeslist) {
				// 忽略重复的
				if (fipRelationInfoVO.getRelationID() == null
						|| samemap.get(fipRelationInfoVO.getRelationID()) != null) {
					continue;
				} else {
					samemap.put(fipRelationInfoVO.getRelationID(), "");
				}
				realdellist.add(fipRelationInfoVO);
			}
			if (realdellist != null && !realdellist.isEmpty()) {
				if (itf == null) {
					throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(des_billtype, "IDesBillService"));
				}
			}
			itf.deleteBill(realdellist);
		}
		// 下面重算合并关系
		ArrayList<String> grouplist = new ArrayList<String>();
		// map<分组id，关系vo>
		HashMap<String, FipBasicRelationVO> groupmap = new HashMap<String, FipBasicRelationVO>();
		// groupmap maps each source relation ID, which is the group id of a summed relation, to
		// its log relation. A later relation with the same ID replaces the earlier one.
		for (FipBasicRelationVO vo : sumvolist) {
			grouplist.add(vo.getSrcRelation().getRelationID());
			groupmap.put(vo.getSrcRelation().getRelationID(), vo);
		}
		// 查询数据库中保存的合并关系
		SumRelationVO[] sumvos =  new FipSumRelationProxy()
				.queryByWhere(SqlTools.getInStr("groupid", grouplist, true));
		// sumvos holds the stored sum relations whose groupid matches these IDs. A null result
		// ends the method without rebuilding anything.
		if (sumvos == null) {
			return;
		}
		
		//处理调用合并重算时清理绑定数据
		boolean deleteData = DetailBookTransUtil.isProcessDLAndBD(des_billtype).booleanValue();
		if (deleteData && grouplist.size() > 0) {
			// Combines the group ids with each stored member's source relation ID. For example,
			// group g1 with members s1 and s2 gives [g1, s1, s2], so intermediate bills of both
			// levels are found.
			List<String> relationIds2 = new ArrayList<String>();
			relationIds2.addAll(grouplist);
			if (sumvos != null && sumvos.length > 0) {
				for (SumRelationVO sumRelation : sumvos) {
					relationIds2.add(sumRelation.getSrc_relationid());
				}
			}
			String[] relationId2Array = relationIds2.toArray(new String[0]);
			
			TxBillUtil.setEXTableContext(relationId2Array, years.toArray(new String[0]));
			AggTXBillVO[] aggVOs = NCLocator.getInstance().lookup(ITXMessageDataService.class).queryBillsBySrcRelationIDs(relationId2Array);
			if (aggVOs != null && aggVOs.length > 0) {
				// Non-merged mode calls delete, and merged mode calls realDelete on the same
				// bills.
				if(!NCCEnv.isMerged()){
					NCLocator.getInstance().lookup(ITXMessageDataService.class).delete(aggVOs, null);
				}else{
					NCLocator.getInstance().lookup(ITXMessageDataService.class).realDelete(aggVOs);
				}
			}
			
			// 卡片缓存表处理
			String[] groupIds = grouplist.toArray(new String[0]);
			// 设置扩展表上下文，处理完后清除
			DetailBookTransUtil.setEXTableContext(groupIds, years.toArray(new String[0]));
			if(!NCCEnv.isMerged()){
				AggDetailBookVO[] detailBooks = NCLocator.getInstance().lookup(IDetailBookBillQueryService.class)
						.queryByRelationId(groupIds, des_billtype, new String[] { des_org });
				if(detailBooks != null) {
					NCLocator.getInstance().lookup(IDetailBookBillService.class).deleteBills(detailBooks);
				}
			}else{
				FipDetailBookBO detailBO = new FipDetailBookBO();
				detailBO.deleteDLAndBD(groupIds, des_billtype, des_org);
			}
			EXTableContext.clearAllEXInfo();
		}
		
		// source单据类型——map<billtype,map<groupid,ArrayList<srcBillRelationVos>>>
		HashMap<String, HashMap<String, Collection<FipRelationInfoVO>>> groupbill = new HashMap<String, HashMap<String, Collection<FipRelationInfoVO>>>();
		// source单据类型——List<FipBasicRelationVO>
		HashMap<String, List<FipBasicRelationVO>> srcbilltypemap = new HashMap<String, List<FipBasicRelationVO>>();
		// Builds two groupings from the stored sum relations. srcbilltypemap lists converted
		// relations per source bill type for the intermediate bills. groupbill nests source type,
		// then group id, then source relations, and is the input to querySumBill.
		for (int i = 0; i < sumvos.length; i++) {
			SumRelationVO vo = sumvos[i];
			if (vo != null) {
				List<FipBasicRelationVO> srcTypeList = srcbilltypemap.get(vo.getSrc_billtype());
				if (srcTypeList == null) {
					srcTypeList = new ArrayList<FipBasicRelationVO>();
					srcbilltypemap.put(vo.getSrc_billtype(), srcTypeList);
				}
				srcTypeList.add(FipBasicRelationVO.convertFromSumRelationVO(vo));
				// 对source的单据类型、分组id 分类
				HashMap<String, Collection<FipRelationInfoVO>> billtypemap = groupbill.get(vo.getSrc_billtype());
				if (billtypemap == null) {
					billtypemap = new HashMap<String, Collection<FipRelationInfoVO>>();
					groupbill.put(vo.getSrc_billtype(), billtypemap);
				}
				Collection<FipRelationInfoVO> volist = billtypemap.get(vo.getGroupid());
				if (volist == null) {
					volist = new ArrayList<FipRelationInfoVO>();
					billtypemap.put(vo.getGroupid(), volist);
				}
				volist.add(FipBasicRelationVO.convertFromSumRelationVO(vo).getSrcRelation());
			}
		}
		// 按源单据类型生成中间表单据
		for (Map.Entry<String, List<FipBasicRelationVO>> entry : srcbilltypemap.entrySet()) {
			// One intermediate-bill build runs per source bill type; an empty or null translist
			// skips it.
			ArrayList<FipTransVO> translist = requireBillData(entry.getValue());
			if (translist != null && translist.size() > 0) {
				construtTXBill(translist, des_billtype);
			}
		}
		// 释放内存
		sumvos = null;
		// 源单据合并服务
		IBillSumService ip = null;
		IFipQueryService iqp = NCLocator.getInstance().lookup(IFipQueryService.class);

		Set<Map.Entry<String, HashMap<String, Collection<FipRelationInfoVO>>>> entrySet = groupbill.entrySet();
		for (Map.Entry<String, HashMap<String, Collection<FipRelationInfoVO>>> entry : entrySet) {
			Collection<FipBillSumRSVO> sumBills = null;
			// sourcebilltype
			String key = entry.getKey();
			HashMap<String, Collection<FipRelationInfoVO>> value = entry.getValue();
			if (value == null || value.isEmpty()) {
				continue;
			}
			Set<Map.Entry<String, Collection<FipRelationInfoVO>>> entrySet2 = value.entrySet();
			// 合并一个单据类型结果，无法跨单据合并
			ArrayList<Collection<FipRelationInfoVO>> billlist = new ArrayList<Collection<FipRelationInfoVO>>();
			// 相同的单据类型，取值字段一致
			String[] usingFields = null;
			// 相同的单据类型，源单据集团相同，编码字段一致
			String[] billMappingFields = null;
			// 相同的单据类型，目标单据相同
			FipRelationInfoVO desinfo = null;
			// usingFields, billMappingFields and desinfo come from the first group of each source
			// type and are reused for every other group of that type. All groups' member lists
			// form one batch in billlist.
			for (Map.Entry<String, Collection<FipRelationInfoVO>> entry2 : entrySet2) {
				String groupid = entry2.getKey();
				FipBasicRelationVO fipBasicRelationVO = groupmap.get(groupid);
				if (usingFields == null) {// 从数据库取取值字段
					usingFields = iqp.getUsingFields(fipBasicRelationVO.getSrcRelation().getPk_billtype(),
							fipBasicRelationVO.getDesRelation().getPk_billtype(), fipBasicRelationVO.getSrcRelation().getPk_group(),
							fipBasicRelationVO.getDesRelation().getPk_org());
				}
				if (billMappingFields == null) {// 从数据库取数据拉取编码字段
					billMappingFields = iqp.getBillMappingFields(fipBasicRelationVO.getSrcRelation().getPk_billtype(),
							fipBasicRelationVO.getSrcRelation().getPk_group());
				}
				if (desinfo == null) {
					desinfo = fipBasicRelationVO.getDesRelation();
				}
				// 源单据类型相同的数据作为一个批次
				Collection<FipRelationInfoVO> value2 = entry2.getValue();
				if (value2 != null) {
					billlist.add(value2);
				}
			}
			// In non-merged mode the source service is called directly with pk_group and billtype
			// parameters. Checked exceptions other than BusinessException are wrapped in one.
			if(!isMerged){
				// 直接调用src接口
				IFipInterfaceCenterService srcService = SagasUtil.getFipInterfaceCenterService(key);
				Map<String, Serializable> params_src = new HashMap<String, Serializable>();
				params_src.put("pk_group", des_group);
				params_src.put("billtype", key);
				try{
					sumBills = srcService.querySumBill(params_src, billlist, usingFields,billMappingFields,UFBoolean.TRUE);
				}catch(BusinessException ex){
					throw ex;
				}catch(Exception ex1){
					throw new BusinessException(ex1);
				}
			}else{
				// 调用接口拉取合并的源单据结果
				ip = FipInterfaceCenter.getBillSumService(des_group, key);
				if (ip == null) {
					throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(key, "IBillSumService"));
				}
				sumBills = ip.querySumBill(billlist, usingFields,billMappingFields,UFBoolean.TRUE);
			}
			List<FipBillSumRSVO> sumBillsList = new ArrayList<FipBillSumRSVO>();
			if (sumBills != null && !sumBills.isEmpty()) {
				// 合并关系id集合
				ArrayList<String> groupidlist = new ArrayList<String>();
				List<FipTranslateResultVO> fipmessagelist = new ArrayList<FipTranslateResultVO>();
				Map<String, Object> params = null;
				//暂存
				List<FipMessageVO> messages=new ArrayList<FipMessageVO>();
				for (FipBillSumRSVO fipBillSumRSVO : sumBills) {
					FipRelationInfoVO fipRelationInfoVO = fipBillSumRSVO.getMessageinfo();
					// Each summed result gets a fresh UUID relation ID. That ID becomes the source
					// side of a new relation paired with a clone of desinfo and marked not summed.
					fipRelationInfoVO.setRelationID(FipBillVOAdapter.getUUID());
					// 合并关系和目标关系，用于关系中间表
					FipExtRelationVO fipRelationVO = new FipExtRelationVO();
					FipMessageVO fipmessagevo = new FipMessageVO();
					fipRelationVO.setSrcRelation(fipRelationInfoVO);
					fipRelationVO.setDesRelation((FipRelationInfoVO) desinfo.clone());
					fipRelationVO.setIssum(UFBoolean.FALSE);
					fipmessagevo.setMessageinfo(fipRelationInfoVO);
					fipmessagevo.setBillVO(fipBillSumRSVO.getBillVO());
					fipmessagevo.setMessagetype(0);
					// Body unique ids are set on the bill before it is stored in messages and used
					// to build the destination bill.
					FipBillVOAdapter.setBodyUniqueId(fipmessagevo.getBillVO());
					
					messages.add(fipmessagevo);
					FipTransVO transvo = new FipTransVO();
					transvo.setDatavo(fipmessagevo.getBillVO());
					// 设置源单据消息对象
					transvo.setMessagevo(fipRelationVO);
					transvo.setIsImmediatelyRun(UFBoolean.TRUE);
					List<FipTransVO> tvolist = new ArrayList<FipTransVO>();
					tvolist.add(transvo);
					// 构造目标单据
					List<FipTranslateResultVO> list = constructDesBillWithData(tvolist);
					fipmessagelist.addAll(list);
					FipBillSumRSVO sumvo = new FipBillSumRSVO();
					// 封装接口应返回的格式
					sumvo.setMessageinfo(fipRelationInfoVO);
					sumvo.setRelationvos(fipBillSumRSVO.getRelationvos());
					sumBillsList.add(sumvo);
				}
				//明细账 卡片 按照上面构造出的单据生成账本数据
				if(DetailBookTransUtil.isProcessDLAndBD(des_billtype).booleanValue()){
					/*
					 * 调用合并重算时将中间表信息写入缓存 场景1
					 * */
					if(FipSceneUtil.isRecomputeOfScene1()>0&&messages.size()>0){
						AggTXBillVO[] txBillAggVOs = TxBillUtil.generateTxBill(messages);
						if (ArrayUtils.isNotEmpty(txBillAggVOs)) {
							TxBillDataCache.setCacheData(txBillAggVOs);
						}
					}
					List<FipTransVO> transList = new ArrayList<FipTransVO>();
					for (FipTranslateResultVO fipTranslateResultVO : fipmessagelist) {
						// Only translation results without an error message add their destination
						// bills to the detail-book input.
						if (fipTranslateResultVO.getErrorMsg() == null) {
							List<FipTransVO> tmpDesBill = fipTranslateResultVO.getDesBills();
							if (tmpDesBill != null && !tmpDesBill.isEmpty()) {
								transList.addAll(tmpDesBill);
							}
						}
					}

					AggDetailBookVO[] detailVOs = DetailBookTransUtil.transToDestVoucher(transList);
					if (detailVOs != null && detailVOs.length > 0) {
						// CCA02 detail books are always saved directly. Other types are saved only
						// in non-merged mode; in merged mode they are put in DetailBookCache.
						if("CCA02".equals(des_billtype)){
							NCLocator.getInstance().lookup(IDetailBookBillService.class).saveBills(detailVOs);
						}else{
							if (!NCCEnv.isMerged()) {
								NCLocator.getInstance().lookup(IDetailBookBillService.class).saveBills(detailVOs);
							}else{
								DetailBookCache.setCacheData(detailVOs);
							}
						}
					}
				}
				
				// In non-merged mode the whole source type's results go to disposeResult in one
				// call. The call carries sumvos (null when empty), desinfo, the batch number and
				// size when a map was given, and the operating-log keys.
				if (!isMerged) {
					//清算恢复和重算
					params = new HashMap<String, Object>();
					params.put("sumvos",
							sumBillsList.size() > 0 ? sumBillsList : null);
					params.put("desinfo", desinfo);
					if(map!=null){
						params.put("global_batchno", map.get("global_batchno"));
						params.put("batchSize", map.get("batchSize"));
					}
					if(oppklist!=null&&oppklist.size()>0)
						params.put("pkList", oppklist);
					
					disposeResult(fipmessagelist, params);
				}else{
					//重算处理
					for(int i=0;i<sumBillsList.size();i++){
						List<FipTranslateResultVO> list=new ArrayList<FipTranslateResultVO>();
						list.add(fipmessagelist.get(i));
						disposeResult(list, null);
						FipBillSumRSVO fipBillSumRSVO = sumBillsList.get(i);
						FipRelationInfoVO[] relationvos = fipBillSumRSVO.getRelationvos();
						if (relationvos != null) {
							String relationID = fipBillSumRSVO.getMessageinfo().getRelationID();
							groupidlist.add(relationID);
							// 更新合并关系
							updateSumRelation(relationID, relationvos, desinfo);
						}
					}
				}
			}
		}
	}
	
}
