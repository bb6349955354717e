/*
 * Builds target bills from operating-log records that link source bills to target bills, and can
 * also produce them as unsaved estimates. The public entry points load or reload OperatingLogVO
 * rows and group them by target bill type plus target org. They pass each group to
 * getSumResultVOList, which asks the target side either for summed bills (when a sum service is
 * registered) or for bills converted relation by relation. Behaviour forks on NCCEnv.isMerged().
 * When not merged, the saga-based IFipInterfaceCenterService is used, and generate sets log flag
 * 14 and runs each group in its own saga. When merged, services come from FipInterfaceCenter and
 * logs are only locked.
 */
package nc.impl.fip.generate;

import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.bs.uap.lock.PKLock;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.service.pub.FipMessageBO;
import nc.itf.fip.cache.memcache.TemplateCache;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.external.IDesBillMessageInfo;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.external.IDesBillSumService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;

/**
 *单据生成BO
 *
 */
public class FipGenerateBO {
	
	/**
	 * 同步汇总关系日志到目的节点
	 * @param relation 关系日志
	 * @throws BusinessException
	 */
	public void sumSrcBill(OperatingLogVO[] relation) throws BusinessException {
		// A null array does nothing, and null elements are skipped, so only non-null logs reach
		// FipMessageBO.
		if (relation != null) {
			HashMap<String, List<OperatingLogVO>> map = new HashMap<String, List<OperatingLogVO>>();
			for (OperatingLogVO operatingLogVO : relation) {
				if(operatingLogVO != null){
					// The leading "" forces string concatenation, so a null part becomes the text
					// "null". Parts are joined with no separator: groupid "group0", src "A", des
					// "B" and org "O1" give "group0ABO1".
					String key = "" + operatingLogVO.getGroupid() + operatingLogVO.getSrc_billtype() + operatingLogVO.getDes_billtype() + operatingLogVO.getDes_org();
					List<OperatingLogVO> list = map.get(key);
					if(list == null){
						list = new ArrayList<OperatingLogVO>();
						map.put(key,  list);
					}
					list.add(operatingLogVO);
				}
					
			}
			Collection<List<OperatingLogVO>> values = map.values();
			FipMessageBO fipMessageBO = new FipMessageBO();
			// Each group is converted to FipBasicRelationVO and sent in a single sumSrcBill call,
			// so one call carries logs that share group, source type, target type and target org.
			for (List<OperatingLogVO> list : values) {
				if(list == null || list.isEmpty())
					continue;
				FipBasicRelationVO[] vos = new FipBasicRelationVO[list.size()];
				for (int i = 0; i < list.size(); i++) {
					vos[i] = FipBasicRelationVO.convertFromOperatingVO(list.get(i));
				}
				fipMessageBO.sumSrcBill(vos);
			}
		}
	}

	/**
	 * 根据业务数据信息预估生成目标数据
	 * @param srclist
	 * @return
	 * @throws BusinessException	
	 */
	public List<FipBillSumRSVO> generateBySrcInfo(List<List<FipRelationInfoVO>> srclist) throws BusinessException {
		// Null input returns an empty list, never null; the same holds when no logs are found.
		List<FipBillSumRSVO> rs = new ArrayList<FipBillSumRSVO>();
		if(srclist == null)
			return rs;
		BaseDAO dao = new BaseDAO();
		ArrayList<OperatingLogVO> oplist = new ArrayList<OperatingLogVO>();
		String groupid = "";
		for (int i = 0; i < srclist.size(); i++) {
			List<FipRelationInfoVO> list = srclist.get(i);
			// The group id comes from the outer index even when that list is skipped, so logs
			// loaded for srclist.get(2) get "group2". getSumResultVOList later merges relations
			// that share a group id into one summed bill.
			groupid = "group" + i;
			if(list == null || list.isEmpty())
				continue;
			ArrayList<String> pklist = new ArrayList<String>();
			for (FipRelationInfoVO vo : list) {
				pklist.add(vo.getRelationID());
			}
			// Loads every log whose src_relationid is one of this list's relation IDs; the loaded
			// VOs get the group id in memory only and are not saved.
			Collection c = dao.retrieveByClause(OperatingLogVO.class,  SqlTools.getInStr("src_relationid", pklist, true));
			if(c == null || c.isEmpty())
				continue;
			for (Object object : c) {
				OperatingLogVO vo = (OperatingLogVO) object;
				vo.setGroupid(groupid);
			}
			oplist.addAll(c);
		}
		if(oplist.isEmpty()){
			return rs;
		}
		HashMap<String,List<OperatingLogVO>> map = new HashMap<String,List<OperatingLogVO>>();
		for (OperatingLogVO operatingLogVO : oplist) {
			// Logs with no target relation ID cannot map to a target bill and are left out of
			// every group.
			if (operatingLogVO.getDes_relationid() == null)
				continue;
			String key = operatingLogVO.getDes_billtype() + operatingLogVO.getDes_org();
			List<OperatingLogVO> list = map.get(key);
			if (list == null){
				list = new ArrayList<OperatingLogVO>();
				map.put(key,  list);
			}
			list.add(operatingLogVO);
		}
		Collection<List<OperatingLogVO>> values = map.values();
		if(values != null){
			for (List<OperatingLogVO> list : values) {
				// A null rule makes getSumResultVOList try to take the rule from the transfer
				// template.
				final List<FipBillSumRSVO> sumResultVOList = getSumResultVOList(list, null);
				if(sumResultVOList != null)
					rs.addAll(sumResultVOList);
			}
		}
		return rs;
	}


	/**
	 * 按目标单据类型和目标组织分组生成目标单据
	 * 
	 * @param vos  单据依赖关系日志
	 * @param pk_sumrule  汇总规则
	 * @throws BusinessException
	 */
	public void generate(OperatingLogVO[] vos, String pk_sumrule) throws BusinessException {
		if (vos == null) {
			return;
		}
		/**
		 * 1、先查询日志
		 * 2、按目标单据类型和组织分组
		 * 3、生成目标单据
		 * 4、触发目标单据保存
		 * 5、非合并环境下来源日志状态变为已生成(OperateFlag=14)
		 */
		String global_batchno = null;
		// The first log's batch number becomes the global batch number passed to every group's
		// confirmBill; in a merged environment it stays null.
		if (!NCCEnv.isMerged()) {
			global_batchno = vos[0].getBatchno();
		}
		/**
		 * 1、查询日志
		 */
		List<String> pklist = new ArrayList<String>();
		for (OperatingLogVO vo : vos) {
			pklist.add(vo.getPk_operatinglog());
		}
		// Logs are reloaded by pk. The row count must equal the array length, so a deleted row, or
		// a pk passed twice (IN returns it once), throws before anything is changed.
		Collection c = new BaseDAO().retrieveByClause(OperatingLogVO.class, SqlTools.getInStr("pk_operatinglog", pklist, true));
		if (c == null || c.isEmpty() || vos.length != c.size()) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0047")/*关联单据日志记录不存在或已经有人修改。请重新选择并尝试操作！*/);
		}
		HashMap<String, OperatingLogVO> map = new HashMap<String, OperatingLogVO>();
		List<OperatingLogVO> updatevos = new ArrayList<OperatingLogVO>();
		List<OperatingLogVO> lockvos = new ArrayList<OperatingLogVO>();
		for (Object object : c) {
			OperatingLogVO vo = (OperatingLogVO) object;
			// 非合并环境下先更新日志状态为已生成
			if (!NCCEnv.isMerged()) {
				// The flag is persisted below, before any group is generated or any saga is
				// started.
				vo.setOperateflag(14);
				updatevos.add(vo);
			} else {
				// 合并环境下只加锁
				lockvos.add(vo);
			}
			
			map.put(vo.getPk_operatinglog(), vo);
		}
		if (updatevos.size() > 0) {
			// Only the non-merged path fills updatevos, so in merged mode no log row is updated
			// here.
			new FipOperatingLogBO().update(updatevos);
		}
		
		/**
		 * 用查询到的日志替换传入的日志，保留传入的分组标识
		 */
		for (int i = 0; i < vos.length; i++) {
			String groupid = vos[i].getGroupid();
			// The caller's array is overwritten in place, so after the call it holds the reloaded
			// VOs carrying the caller's group ids.
			vos[i] = map.get(vos[i].getPk_operatinglog());
			vos[i].setGroupid(groupid);
		}
		// Drops the query result and the map, which are no longer needed once the array holds the
		// reloaded VOs.
		c = null;
		map.clear();
		/**
		 * 所有日志按目标单据类型和目标组织分组循环生成目标
		 */
		Set<String> batchnos = new HashSet<String>();
		HashMap<String, List<OperatingLogVO>> groupcache = new HashMap<String, List<OperatingLogVO>>();
		for (int i = 0; i < vos.length; i++) {
			// Grouping key is target bill type plus target org; each key becomes one
			// generateOneGroup call.
			String key = vos[i].getDes_billtype() + vos[i].getDes_org();
			List<OperatingLogVO> volist = groupcache.get(key);
			if (volist == null) {
				volist = new ArrayList<OperatingLogVO>();
				groupcache.put(key, volist);
			}
			volist.add(vos[i]);
			// Blank batch numbers are ignored, so only real batches have their earlier error
			// messages deleted below.
			if (StringUtils.isNotBlank(vos[i].getBatchno())) {
				batchnos.add(vos[i].getBatchno());
			}
		}
		// 判断是否为合并环境
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			// Earlier error messages for these batches are removed before this run generates
			// anything.
			SagasUtil.deleteErrMsg(batchnos.toArray(new String[0]));
			try {
				 /*** 获取总数
				  * 总数为分组后要生成的组数
				  */
				Integer size = groupcache.size();
                // One map is reused for all groups; only "volist" is replaced on each pass, while
                // the rule, batch number and size stay shared.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("pk_sumrule", pk_sumrule);
                if (global_batchno != null) {
                    paramMap.put("global_batchno", global_batchno);
                }
                paramMap.put("size", size);

                // 每组在新的saga中执行
                for (Iterator iterator = groupcache.keySet().iterator(); iterator.hasNext();) {
                    String billtype = (String) iterator.next();
                    List<OperatingLogVO> volist = groupcache.get(billtype);
                    if (volist == null) {
                        continue;
                    }
                    // Each group starts a new saga and takes a dynamic lock on its own logs before
                    // generating.
                    NCCSagas.startNewSaga();
                    SagasUtil.addDynamicLock(volist.toArray(new OperatingLogVO[0]));
                    paramMap.put("volist", volist);
                    generateOneGroup(paramMap);
                }
			} catch (BusinessException e) {
				// Only BusinessException is logged here before being rethrown; other exceptions
				// propagate without this log line.
				Logger.error(e.getMessage(), e);
				throw e;
			}

		} else {
			// In merged mode all logs are locked once, up front, and every group then runs in the
			// caller's context with no new saga.
			SagasUtil.addDynamicLock(lockvos.toArray(new OperatingLogVO[0]));
			Map<String, Object> paramMap = new HashMap<>();
			paramMap.put("pk_sumrule", pk_sumrule);
			for (Iterator iterator = groupcache.keySet().iterator(); iterator.hasNext();) {
				String billtype = (String) iterator.next();
				List<OperatingLogVO> volist = groupcache.get(billtype);
				if (volist == null) {
					continue;
				}
				paramMap.put("volist", volist);
				generateOneGroup(paramMap);
			}
		}
	}

	/**
	 * Takes the group's logs and rule from the map, and takes target group and bill type from the
	 * first log. A group shares target bill type and org by construction. An empty result from
	 * getSumResultVOList is an error, not a no-op.
	 */
	private void generateOneGroup(Map<String, Object> paramMap) throws BusinessException {
		if (paramMap == null) {
			return;
		}
		List<OperatingLogVO> volist = (List<OperatingLogVO>) paramMap.get("volist");
		String pk_sumrule = (String) paramMap.get("pk_sumrule");
		if (volist == null || volist.isEmpty()) {
			return;
		}
		String pk_group = volist.get(0).getDes_group();
		String billtype = volist.get(0).getDes_billtype();
		// 获取汇总后的目标单据
		List<FipBillSumRSVO> billvolist = getSumResultVOList(volist, pk_sumrule);
		if (billvolist == null || billvolist.isEmpty()) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
					"01017prv-0005")/*@res "参照单据生成单据失败!"*/);
		}
		//目标系统进行保存
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			String global_batchno = (String) paramMap.get("global_batchno");
			Integer size = (Integer) paramMap.get("size");
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(billtype);
			List<FipSaveResultVO> savevolist = new ArrayList<FipSaveResultVO>();
			for (FipBillSumRSVO fipBillSumRSVO : billvolist) {
				FipSaveResultVO svo = new FipSaveResultVO();
				svo.setBillVO(fipBillSumRSVO.getBillVO());
				FipRelationInfoVO messageInfo = fipBillSumRSVO.getMessageinfo();
				// Mutates the message info held by the summed result, marking each bill as not to
				// be combined again by the target side.
				messageInfo.setIsNeedCombine(UFBoolean.FALSE);
				svo.setMessageinfo(messageInfo);
				savevolist.add(svo);
			}
			DestWFWParamsVO paramVO = new DestWFWParamsVO();
			// Scene 0, the batch data and the pks of every log in this group are packed into one
			// parameter object for the target's confirmBill.
			paramVO.setScene(0);
			paramVO.setGlobal_batchno(global_batchno);
			paramVO.setBatch_size(size);
			paramVO.setPk_group(pk_group);
			paramVO.setPk_billTypeCode(billtype);
			List<String> pkList = new ArrayList<>();
			for (OperatingLogVO logvo : volist) {
				pkList.add(logvo.getPk_operatinglog());
			}
			paramVO.setPkList(pkList);
			destService.confirmBill(paramVO, savevolist);
		} else {
			// Merged mode looks the service up by target group and bill type; a missing service
			// throws instead of skipping the group.
			IDesBillService itfsvc = FipInterfaceCenter.getDesBillService(pk_group, billtype);
			if(itfsvc == null){
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype,"IDesBillService"));
			}
			List<FipSaveResultVO> savevolist = new ArrayList<FipSaveResultVO>();
			for (FipBillSumRSVO fipBillSumRSVO : billvolist) {
				FipSaveResultVO svo = new FipSaveResultVO();
				svo.setBillVO(fipBillSumRSVO.getBillVO());
				FipRelationInfoVO messageInfo = fipBillSumRSVO.getMessageinfo();
				messageInfo.setIsNeedCombine(UFBoolean.FALSE);
				svo.setMessageinfo(messageInfo);
				savevolist.add(svo);
			}
			itfsvc.confirmBill(savevolist);
		}
	}
	
	/**
	 * 获取汇总后的目标单据
	 * @param volist
	 * @param pk_sumrule
	 * @return
	 * @throws BusinessException
	 */
	private List<FipBillSumRSVO> getSumResultVOList(List<OperatingLogVO> volist, String pk_sumrule) throws BusinessException{
		// Caches are cleared on every call, even when the list turns out to be empty.
		FipBSCacheCleaner.clearAllCache();
		List<FipBillSumRSVO> rs = null;
		if(volist == null || volist.isEmpty())
			return rs;
		// 未指定汇总规则时，从转换模板获取
		if (pk_sumrule == null) {
			// 通过转换模板获取汇总规则（只有唯一来源单据类型时符合此逻辑）
			List<String> src_billtypes = new ArrayList<String>();
			for (OperatingLogVO vo : volist) {
				// Collects distinct source bill types; the template rule applies only when exactly
				// one exists.
				if (!src_billtypes.contains(vo.getSrc_billtype())) {
					src_billtypes.add(vo.getSrc_billtype());
				}
			}
			// 对于多来源情况下，暂时没有设计类似逻辑
			if (src_billtypes.size() == 1) {
				FipBasicRelationVO bvo = FipBasicRelationVO.convertFromOperatingVO(volist.get(0));
				TransTemplateVO cacheData = TemplateCache.getCacheData(bvo);
				if (cacheData != null) {
					pk_sumrule = cacheData.getPk_sumrule();
				}
			}
		}
		//检测重复关联日志，一个日志只能解析一次
		HashMap<String, String> pkmap = new HashMap<String, String>();
		for (OperatingLogVO vo : volist) {
			// pkmap maps target relation ID to log pk. A second log with the same target relation
			// ID, null included since HashMap accepts a null key, throws before any service is
			// called.
			String despk = pkmap.get(vo.getDes_relationid());
			if (despk != null) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
						"01017prv-0006")/* @res "重复的关联日志!" */);
			}
			pkmap.put(vo.getDes_relationid(), vo.getPk_operatinglog());
		}
		
		String pk_group = volist.get(0).getDes_group();
		String billtype = volist.get(0).getDes_billtype();
		// 判断是否为合并环境
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put("pk_group", pk_group);
			params.put("billtype", billtype);
			// The service is looked up before the registry check, so it is obtained on both the
			// sum path and the convert path.
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(billtype);
			BillRegisterVO billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype);
			String billSumServiceClass = null;
			String billReflectServiceClass = null;
			if(billregvo != null){
				billSumServiceClass = billregvo.getDesbillsumclass();
			}
			// With no sum class registered, a reflector class is required; if neither is
			// registered, the bill type is reported in the exception.
			if(billSumServiceClass == null){
				//规则解析类
				billReflectServiceClass = billregvo == null ? null : billregvo.getBillreflectclass();
				if(billReflectServiceClass==null)
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
							"01017prv-0007")/*@res "没有找到可用的查询转换向导的服务接口:"*/ + billtype);
			}
			// 发布了汇总规则，需要同时具备分组的逻辑
			if(billSumServiceClass != null){
				// 按组id进行组，同一组里面的数据相互合并生成一张单据
				HashMap<String,List<FipRelationInfoVO>> groupmap = new HashMap<String,List<FipRelationInfoVO>>();
				// Logs sharing a group id become one request entry. Three logs in "group0" and one
				// in "group1" give two FipBillSumRSVO requests, holding three relations and one
				// relation.
				for (OperatingLogVO operatingLogVO : volist) {
					FipRelationInfoVO desinfo = FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation();
					List<FipRelationInfoVO> list = groupmap.get(operatingLogVO.getGroupid());
					if (list == null){
						list = new ArrayList<FipRelationInfoVO>();
						groupmap.put(operatingLogVO.getGroupid(), list);
						
					}
					list.add(desinfo);
				}
				//对分组后的数据进行标记为合并模式
				Set<String> keySet = groupmap.keySet();
				ArrayList<String> keylist = new ArrayList<String>();
				keylist.addAll(keySet);
				// Sorting the keys fixes the order of requests; the order is lexical, so "group10"
				// sorts before "group2".
				Collections.sort(keylist);
				ArrayList<FipBillSumRSVO> dessumlist = new ArrayList<FipBillSumRSVO>();
				for (String key : keylist) {
					List<FipRelationInfoVO> list = groupmap.get(key);
					if (list != null && !list.isEmpty()) {
						FipBillSumRSVO vo = new FipBillSumRSVO();
						vo.setRelationvos(list.toArray(new FipRelationInfoVO[0]));
						dessumlist.add(vo);
					}
				}
				try{
					// A null or empty answer leaves rs null, which generateOneGroup turns into an
					// error.
					Collection<FipBillSumRSVO> tempvos = destService.querySumBill(params, dessumlist, pk_sumrule);
					if(tempvos != null && !tempvos.isEmpty()){
						rs = new ArrayList<FipBillSumRSVO>();
						rs.addAll(tempvos);
					}
				}catch(BusinessException ex){
					throw ex;
				}catch(Exception ex){
					// Checked or runtime exceptions other than BusinessException are wrapped so
					// that callers only see BusinessException.
					throw new BusinessException(ex);
				}
			}else{
				/*
				 * 使用转换模板的逻辑
				 */
				ArrayList<FipRelationInfoVO> desrelationlist = new ArrayList<FipRelationInfoVO>();
				for (OperatingLogVO operatingLogVO : volist) {
					desrelationlist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation());
				}
				// Indexes target relations by ID, so a converted bill that returns no message info
				// can take its relation from here.
				HashMap<String,FipRelationInfoVO> relationmap = new HashMap<String,FipRelationInfoVO>();
				for (FipRelationInfoVO fipRelationInfoVO : desrelationlist) {
					relationmap.put(fipRelationInfoVO.getRelationID(), fipRelationInfoVO);
				}
				Collection<FipExtendAggVO> tempvos = destService.queryTempBillByRelations(params, desrelationlist);
				// The permanent-bill query is used only when the temporary query returns null; an
				// empty collection does not trigger it.
				if(tempvos == null){
					tempvos = destService.queryBillByRelations(params, desrelationlist);
				}
				if(tempvos != null && !tempvos.isEmpty()){
					rs = new ArrayList<FipBillSumRSVO>();
					for (FipExtendAggVO fipExtendAggVO : tempvos) {
						FipBillSumRSVO tvo = new FipBillSumRSVO();
						tvo.setBillVO(fipExtendAggVO.getBillVO());
						FipRelationInfoVO messageinfo = fipExtendAggVO.getMessageinfo();
						// Each converted bill is tied to exactly one relation: the bill's own
						// message info, or the one found by its relation ID.
						tvo.setMessageinfo(
								messageinfo == null ? relationmap.get(fipExtendAggVO.getRelationID()) : messageinfo);
						tvo.setRelationvos(new FipRelationInfoVO[] { tvo.getMessageinfo() });
						rs.add(tvo);
					}
				}
			}
		}
		else {
			IDesBillSumService itfsum = null;
			IBillReflectorService itfref = null;
			try {
				itfsum = FipInterfaceCenter.getDesBillSumService(pk_group, billtype);
			} catch (Exception e) {
				// A failed sum-service lookup is only logged and treated as absent, so the
				// reflector service is tried next.
				Logger.error("", e);
			}
			if (itfsum == null) {
				itfref = FipInterfaceCenter.getBillReflectorService(pk_group, billtype);
				if (itfref == null) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
							.getStrByID("1017prv_0", "01017prv-0007")/*@res "没有找到可用的查询转换向导的服务接口:"*/ + billtype);
				}
			}

			// 发布了汇总规则，需要同时具备分组的逻辑
			if (itfsum != null) {
				// 按组id进行组，同一组里面的数据相互合并生成一张单据
				HashMap<String, List<FipRelationInfoVO>> groupmap = new HashMap<String, List<FipRelationInfoVO>>();
				for (OperatingLogVO operatingLogVO : volist) {
					FipRelationInfoVO desinfo = FipBasicRelationVO.convertFromOperatingVO(operatingLogVO)
							.getDesRelation();
					List<FipRelationInfoVO> list = groupmap.get(operatingLogVO.getGroupid());
					if (list == null) {
						list = new ArrayList<FipRelationInfoVO>();
						groupmap.put(operatingLogVO.getGroupid(), list);

					}
					list.add(desinfo);
				}
				// 对分组后的数据进行标记为合并模式
				Set<String> keySet = groupmap.keySet();
				ArrayList<String> keylist = new ArrayList<String>();
				keylist.addAll(keySet);
				Collections.sort(keylist);
				ArrayList<FipBillSumRSVO> dessumlist = new ArrayList<FipBillSumRSVO>();
				for (String key : keylist) {
					List<FipRelationInfoVO> list = groupmap.get(key);
					if (list != null && !list.isEmpty()) {
						FipBillSumRSVO vo = new FipBillSumRSVO();
						vo.setRelationvos(list.toArray(new FipRelationInfoVO[0]));
						dessumlist.add(vo);
					}
				}

				Collection<FipBillSumRSVO> tempvos = itfsum.querySumBill(dessumlist, pk_sumrule);
				if (tempvos != null && !tempvos.isEmpty()) {
					rs = new ArrayList<FipBillSumRSVO>();
					rs.addAll(tempvos);
				}
			} else {
				/*
				 * 使用转换模板的逻辑
				 */
				ArrayList<FipRelationInfoVO> desrelationlist = new ArrayList<FipRelationInfoVO>();
				for (OperatingLogVO operatingLogVO : volist) {
					desrelationlist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation());
				}
				HashMap<String, FipRelationInfoVO> relationmap = new HashMap<String, FipRelationInfoVO>();
				for (FipRelationInfoVO fipRelationInfoVO : desrelationlist) {
					relationmap.put(fipRelationInfoVO.getRelationID(), fipRelationInfoVO);
				}
				Collection<FipExtendAggVO> tempvos = null;
				// Reflectors that implement the extended interface return temporary bills; others
				// return bills from queryBillByRelations, with no fallback between the two.
				if (itfref instanceof IBillReflectorExService) {
					tempvos = ((IBillReflectorExService) itfref).queryTempBillByRelations(desrelationlist);
				} else {
					tempvos = itfref.queryBillByRelations(desrelationlist);
				}
				if (tempvos != null && !tempvos.isEmpty()) {
					rs = new ArrayList<FipBillSumRSVO>();
					for (FipExtendAggVO fipExtendAggVO : tempvos) {
						FipBillSumRSVO tvo = new FipBillSumRSVO();
						tvo.setBillVO(fipExtendAggVO.getBillVO());
						FipRelationInfoVO messageinfo = fipExtendAggVO.getMessageinfo();
						tvo.setMessageinfo(
								messageinfo == null ? relationmap.get(fipExtendAggVO.getRelationID()) : messageinfo);
						tvo.setRelationvos(new FipRelationInfoVO[] { tvo.getMessageinfo() });
						rs.add(tvo);
					}
				}

			}
		}
		// Writes back to each bill that implements IDesBillMessageInfo the log pks it consumes;
		// other bills are left as they are.
		if (rs != null && !rs.isEmpty()) {
			// 给目标系统提供查询关联日志的信息
			for (FipBillSumRSVO fipBillSumRSVO : rs) {
				Object billVO = fipBillSumRSVO.getBillVO();
				if (billVO != null && billVO instanceof IDesBillMessageInfo) {
					IDesBillMessageInfo iinfo = (IDesBillMessageInfo) billVO;
					FipRelationInfoVO[] relationvos = fipBillSumRSVO.getRelationvos();
					if (relationvos == null) {
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
								"01017prv-0008")/*@res "无法获取汇总项对应的关联关系!"*/);
					}
					ArrayList<String> pklist = new ArrayList<String>();
					for (FipRelationInfoVO fipRelationInfoVO : relationvos) {
						// Each relation ID is removed from pkmap once used, so a log can be
						// claimed by only one bill. If bill X lists R1 and R2, it gets [pk1, pk2].
						// A later bill that also lists R1 finds no entry and throws.
						String oplogpk = pkmap.get(fipRelationInfoVO.getRelationID());
						if (oplogpk == null) {
							throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
									"01017prv-0009")/* @res "关联关系对应的日志为空，属于非法的追单关系，请确保转换向导严格反向传送关联信息!" */);
						}
						pklist.add(oplogpk);
						pkmap.remove(fipRelationInfoVO.getRelationID());
					}
					iinfo.setFipInfo(pklist.toArray(new String[0]));
				}
			}
		}
		/**
		 * pkmap还有未删除的日志记录，属于非法
		 */
		if (!pkmap.isEmpty()) {
		}
		// Returns null, not an empty list, when no service produced a bill.
		return rs;
	}

	/**
	 * 查询预估的目标单据数据
	 * @param vos
	 * @param pkSumrule
	 * @return
	 * @throws BusinessException
	 */
	public List<FipBillSumRSVO> generateDes(OperatingLogVO[] vos, String pkSumrule) throws BusinessException {
		// Null input returns an empty list, but a non-null input that yields no bills returns null
		// after the final check.
		List<FipBillSumRSVO> rs = new ArrayList<FipBillSumRSVO>();
		if(vos == null)
			return rs;
		List<String> pklist = new ArrayList<String>();
		List<String> locklist = new ArrayList<String>();
		for (OperatingLogVO vo : vos) {
			pklist.add(vo.getPk_operatinglog());
			// Lock keys are the log table name followed by each pk, so the lock is per log record.
			locklist.add(OperatingLogVO.getDefaultTableName() + vo.getPk_operatinglog());
		}
		boolean locked = false;
		String[] array = locklist.toArray(new String[0]);
		try{
			// The batch lock is all-or-nothing here; if it is not obtained, the method throws
			// before reading any log.
			locked = PKLock.getInstance().acquireBatchLock(array, null, null);
			if(!locked){
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0003")
					/**@res 有人重复操作，请退出后再操作。*/);
			}
			Collection c = new BaseDAO().retrieveByClause(OperatingLogVO.class, SqlTools.getInStr("pk_operatinglog", pklist, true));
			// Same guard as in generate: the reloaded count must match, or the call fails, so
			// duplicate pks also fail.
			if(c == null || c.isEmpty() || vos.length != c.size()){
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0047")/*关联单据日志记录不存在或已经有人修改。请重新选择并尝试操作！*/);
			}
			HashMap<String, OperatingLogVO> map = new HashMap<String, OperatingLogVO>();
			for (Object object : c) {
				OperatingLogVO vo = (OperatingLogVO) object;
				map.put(vo.getPk_operatinglog(), vo);
			}
			for (int i = 0; i < vos.length; i++) {
				//保留调用方传入的分组标识
				String groupid = vos[i].getGroupid();
				vos[i] = map.get(vos[i].getPk_operatinglog());
				vos[i].setGroupid(groupid);
			}
			c = null;
			map.clear();
			HashMap<String,List<OperatingLogVO>> groupmap = new HashMap<String,List<OperatingLogVO>>();
			for (int i = 0; i < vos.length; i++) {
				// Groups by target bill type plus org, as in generate, but nothing is saved and no
				// log flag is changed.
				String key = vos[i].getDes_billtype() + vos[i].getDes_org();
				List<OperatingLogVO> volist = groupmap.get(key);
				if (volist == null){
					volist = new ArrayList<OperatingLogVO>();
					groupmap.put(key, volist);
				}
				volist.add(vos[i]);
			}
			Collection<List<OperatingLogVO>> values = groupmap.values();
			for (List<OperatingLogVO> volist : values) {
				if(volist != null){
					// Each group is summed with the caller's rule; a null rule falls back to the
					// template lookup inside getSumResultVOList.
					List<FipBillSumRSVO> tmplist = getSumResultVOList(volist,pkSumrule);
					if (tmplist != null) {
						rs.addAll(tmplist);
					}
				}
			}
		}finally{
			// The lock is released only if it was obtained, and on both the normal path and the
			// exception path.
			if(locked){
				PKLock.getInstance().releaseBatchLock(array, null, null);
			}
		}
		if(rs.isEmpty()){
			rs = null;
		}
		return rs;
	}

	/**
	 * 返回SQL的查询的结果集
	 * @param sql
	 *            要运用的sql（确保安全的sql）
	 * @return select ... 下的结果数据集
	 * @throws BusinessException
	 */
	public List<List<Object>> getSelfDefQueryResult(final String sql) throws BusinessException {
		// Runs the SQL text exactly as given and returns each row as a list of column values in
		// select order.
		BaseDAO dao = new BaseDAO();
		List<List<Object>> rs = (List<List<Object>>) dao.executeQuery(
				sql,
				new ResultSetProcessor() {
					@Override
					public List<List<Object>> handleResultSet(
							ResultSet rs) throws SQLException {
						List<List<Object>> rs1 = new ArrayList<List<Object>>();
						int columnCount = 0;
						if(rs != null){
							// The column count is read once from the metadata, and each row is
							// filled by JDBC's 1-based getObject(i + 1).
							columnCount = rs.getMetaData().getColumnCount();
						}
						while(rs.next()){
							List<Object> tmprs = new ArrayList<Object>();
							for (int i = 0; i < columnCount; i++) {
								tmprs.add(rs.getObject(i + 1));
							}
							rs1.add(tmprs);
						}
						return rs1;
					}
				});
		return rs;
	}

	/**
	 * 根据来源信息在服务端生成并保存目标单据
	 * @param srclist
	 * @throws BusinessException
	 */
	public void generateBySrcInfoOnserver(List<List<FipRelationInfoVO>> srclist) throws BusinessException {
		// Reuses the unsaved estimate from generateBySrcInfo, then saves it by grouping the
		// estimated bills by the bill type in their message info.
		List<FipBillSumRSVO> generateBySrcInfo = generateBySrcInfo(srclist);
		if(generateBySrcInfo == null || generateBySrcInfo.isEmpty())
			return;
		HashMap<String,List<FipSaveResultVO>> billtypemap = new HashMap<String,List<FipSaveResultVO>>();
		for (FipBillSumRSVO fipBillSumRSVO : generateBySrcInfo) {
			// Each result must carry message info; the key is its bill type, and the service for
			// that key is looked up with the first entry's group.
			String key = fipBillSumRSVO.getMessageinfo().getPk_billtype();
			List<FipSaveResultVO> savevolist = billtypemap.get(key);
			if (savevolist == null){
				savevolist = new ArrayList<FipSaveResultVO>();
				billtypemap.put(key, savevolist);
			}
			FipSaveResultVO svo = new FipSaveResultVO();
			svo.setBillVO(fipBillSumRSVO.getBillVO());
			svo.setMessageinfo(fipBillSumRSVO.getMessageinfo());
			savevolist.add(svo);
		}
		Set<Map.Entry<String, List<FipSaveResultVO>>> entrySet = billtypemap.entrySet();
		for (Map.Entry<String, List<FipSaveResultVO>> entry : entrySet) {
			List<FipSaveResultVO> savevolist = entry.getValue();
			if(savevolist == null || savevolist.isEmpty())
				continue;
			IDesBillService itfsvc = 
					FipInterfaceCenter.getDesBillService(savevolist.get(0).getMessageinfo().getPk_group(), entry.getKey());
			if(itfsvc == null){
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(entry.getKey(),"IDesBillService"));
			}
			// One confirmBill call per target bill type. Unlike generateOneGroup, the combine flag
			// on the message info is left as the estimate returned it.
			itfsvc.confirmBill(savevolist);
		}
	}
}
