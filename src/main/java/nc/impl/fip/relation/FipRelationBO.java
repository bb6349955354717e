/*
 * Handles the link records between source documents and the target documents generated from them:
 * querying, inserting under per-link locks, and deleting them together with their generated target
 * bills. Each delete path starts from the given relations and re-queries every relation sharing a
 * target id, so a target bill is never left half-linked. It then removes detail-book rows,
 * relation rows and target bills through the target bill type's service, and fires the
 * after-delete event. In a merged deployment the calls are direct. Otherwise `delete` locks and
 * timestamp-checks the relations and sends one saga-started distributed call per target bill type.
 * Each delete is recorded in message logs, and in a merged deployment also in operating logs.
 */
package nc.impl.fip.relation;

import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.uap.lock.PKLock;
import nc.impl.fip.messagelogs.FipMessageLogsProxy;
import nc.impl.fip.pub.tools.FipBSTemplateCleaner;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.cache.memcache.TemplateCache;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.gl.voucher.IVoucher;
import nc.itf.nresa.voucher.dutyvoucher.IDutyVoucherDeleteCheck4Fip;
import nc.itf.uap.busibean.SysinitAccessor;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.messagelogs.MessageTool;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.bs.fip.utils.FipEventDispatcher;
import fendetor.commons.lang.StringUtils;

public class FipRelationBO{
	
	/**
	 * 根据条件查询
	 * @param wherepart
	 * @return
	 * @throws BusinessException 
	 */
	public FipRelationVO[] queryByWhere(String wherepart) throws BusinessException {
		// A null clause returns null, and a query that matches nothing also returns null rather
		// than an empty array, so callers must test for null.
		if(wherepart==null){
			return null;
		}
		FipRelationVO[] rs = null;
		BaseDAO baseDAO = new BaseDAO();
		Collection c = baseDAO.retrieveByClause(FipRelationVO.class,wherepart);
		if(c!=null && c.size()>0){
			rs=new FipRelationVO[c.size()];
			c.toArray(rs);
		}
		return rs;
	}
	
	/**
	 * Locks every relation before inserting any of them, so one lock failure aborts the whole
	 * batch with nothing written; on success each VO receives its generated primary key in list
	 * order.
	 */
	public List<FipRelationVO> insert(List<FipRelationVO> vos) throws BusinessException{
		if(vos!=null){
			PKLock instance = PKLock.getInstance();
			for(FipRelationVO fipRelationVO: vos){
				
				// The lock key concatenates source bill type, source id, target bill type and
				// target org, so two inserts of the same source-to-target link in one org collide
				// here.
				boolean addDynamicLock = instance.addDynamicLock(
						fipRelationVO.getSrc_billtype() + 
						fipRelationVO.getSrc_relationid()+
						fipRelationVO.getDes_billtype()+
						fipRelationVO.getDes_org());
				if(!addDynamicLock){
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-2-0003"));
				}
			}
			String[] pks=new BaseDAO().insertVOList(vos);
			for(int i=0;i<vos.size();i++){
				vos.get(i).setPk_relation(pks[i]);
			}
		}
		return vos;
	}
	
	/**
	 * 删除关联数据及其生成的目标单据，仅在合并部署且允许自动删除时执行
	 * 
	 * @param vos
	 * @throws BusinessException 
	 */
	public void deleteReal(FipRelationVO[] vos) throws BusinessException {
		if(vos!=null && vos.length>0){
			//清除模板变量的基础数据
			FipBSTemplateCleaner.clear();
			ArrayList<String> pklist=new ArrayList<String>();
			for(int i=0;i<vos.length;i++){
				pklist.add(vos[i].getPk_relation());
			}
			UFBoolean bCreatedTempTable[] = new UFBoolean[1];
			// The flag array is an out-parameter: it reports whether the IN list was replaced by a
			// temporary table, which changes how the subquery below must be joined.
			String strSql = SqlTools.getInStr("pk_relation",pklist,true,bCreatedTempTable);
			if(bCreatedTempTable[0].booleanValue())
			{
				//生成临时表ID IN (SELECT PK_RELATION FROM A,TMP_PK WHERE A.PK_RELATION=TMP_PK.PK )
				//生成拉单 DES_RELATIONID IN (SELECT ID FROM B WHERE prid IN (select prid from C,tmppk where C.id=tmppk.pk))
				strSql = " des_relationid in (select des_relationid from "+FipRelationVO.getDefaultTableName()+","+strSql+" where "+FipRelationVO.getDefaultTableName()+".pk_relation="+strSql+".pk )";
			}else{
				//生成ID IN (SELECT PK_RELATION FROM A WHERE PK_RELATION IN (...))
				//生成拉单 DES_RELATIONID IN (SELECT ID FROM B WHERE prid IN (select prid from C where id in (...)))
				strSql = " des_relationid in (select des_relationid from "+FipRelationVO.getDefaultTableName()+" where "+strSql+" ) ";
			}
			// Widens the set to every relation pointing at the same target documents as the given
			// ones, so sibling links are deleted together with their shared target bill.
			FipRelationVO[] relations = queryByWhere(strSql);
			
			this.loggerMessage(relations, "del relation by message");
			String pk_group =null;
			HashMap<String,List<FipRelationInfoVO>> dellistmap=new HashMap<String,List<FipRelationInfoVO>>();
			if(relations==null){
				return;
			}
			
			HashMap<String,String> sameleach= new HashMap<String,String>();
			// Groups target references by target bill type, keeping only the first relation per
			// target id so each target bill is passed to its delete service once; the group comes
			// from the first kept relation.
			for(int i=0;i<relations.length;i++){
				FipRelationVO fipRelationVO = relations[i];
				//key des_relationid,key de_billtype
				if(sameleach.get(fipRelationVO.getDes_relationid())==null){
					if(pk_group==null){
						pk_group=fipRelationVO.getDes_group();
					}
					List<FipRelationInfoVO> list = dellistmap.get(fipRelationVO.getDes_billtype());
					if(list==null){
						list=new ArrayList<FipRelationInfoVO>();
						dellistmap.put(fipRelationVO.getDes_billtype(),list);
					}
					list.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO).getDesRelation());
					sameleach.put(fipRelationVO.getDes_relationid(),fipRelationVO.getDes_relationid());
				}
			}
			
			String paraString=SysinitAccessor.getInstance().getParaString(pk_group,"FIP002");
			// A missing parameter counts as permission to delete automatically.
			boolean isautodel=paraString==null?true:UFBoolean.valueOf(paraString).booleanValue();
			boolean isMerged = NCCEnv.isMerged();
			if(!isautodel || !isMerged){
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0037"));//msg9
			}
			for(FipRelationVO vo : relations){
				//查询转换模板
				TransTemplateVO cacheData = TemplateCache.getCacheData(pk_group, vo.getDes_org(), vo.getSrc_billtype(), vo.getDes_billtype(), vo.getSrc_defdoc1(), vo.getSrc_defdoc2(), vo.getSrc_defdoc3());
				// The branch is intentionally empty: a missing template, a template mode of 0, or
				// a CCA02 target all pass, and any other case throws.
				if(cacheData==null || cacheData.getDesbillmode().intValue()==0 || "CCA02".equals(vo.getDes_billtype())){//单据合并
				}else{
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0037"));//msg9
				}
			}
			if(isMerged){
				deleteDLAndDBByRelationIds(relations);
			}
			new BaseDAO().deleteVOArray(relations);
			FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_DELETE_VOUCHER.getSourceId(),
					"1006", Arrays.asList(relations));


			// Target bills are deleted last, one service call per target bill type, after the
			// relation rows and detail-book rows are gone; a bill type with no registered service
			// aborts with an error.
			Iterator<String> iterator = dellistmap.keySet().iterator();
			while(iterator.hasNext()){
				String billtype = iterator.next();
				IDesBillService itf=FipInterfaceCenter.getDesBillService(pk_group, billtype);
				if(itf==null){
					throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IDesBillService"));
				}
				itf.deleteBill(dellistmap.get(billtype));
			}
		}
	}
	
	/**
	 * 删除关联的明细账本DL数据和DB数据
	 * @param relations
	 * @throws BusinessException
	 */
	public void deleteDLAndDBByRelationIds(FipRelationVO[] relations) throws BusinessException {
		if(relations!=null){
			Map<String,Set<String>> orgMap = new HashMap<String,Set<String>>();
			for(FipRelationVO relation : relations){
				String des_billtype = relation.getDes_billtype();
				String des_org = relation.getDes_org();
				String relationId = relation.getSrc_relationid();
				String key = des_billtype + "_" + des_org;
				Set<String> relationIds = orgMap.get(key);
				if(relationIds == null){
					relationIds = new HashSet<String>();
					orgMap.put(key, relationIds);
				}
				relationIds.add(relationId);
			}
			Set<Map.Entry<String,Set<String>>> entrySet = orgMap.entrySet();
			if(!entrySet.isEmpty()){
				for(Map.Entry<String,Set<String>> entry : entrySet){
					String key = entry.getKey();
					Set<String> value = entry.getValue();
					if(value != null){
						// Splits the composite key back into bill type (index 0) and org (index
						// 1).
						String[] keySubs = key.split("_");
						if(keySubs != null && keySubs.length>0){
							FipDetailBookBO detailbook = new FipDetailBookBO();
							detailbook.deleteDLAndBD(value.toArray(new String[0]),keySubs[0],keySubs[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes relations and their target bills without the deletion-permission and template checks
	 * used by `deleteReal`. In a merged deployment it clears the caches and deletes locally.
	 * Otherwise it locks the relations, verifies their timestamps and hands deletion to each
	 * target type's distributed service.
	 */
	public void delete(FipRelationVO[] vos) throws BusinessException {
		boolean isMerged = NCCEnv.isMerged();
		if (isMerged) {
			// 清消缓存
			FipBSCacheCleaner.clearAllCache();
		}
		if(vos!=null && vos.length>0){
			String global_batchno = null;
			if (!isMerged){
				//拆分批次号，第一段为全局批次号
				String batchno = vos[0].getBatchno();
				// The first element's batch number may carry a global prefix: "G-7" yields global
				// number "G" and leaves "7" on the VO, while "G" alone yields "G" and clears the
				// VO's value.
				if(StringUtils.isNotBlank(batchno)){
					String[] noArr = batchno.split("-");
					if(noArr != null && noArr.length>0){
						if(noArr.length>1){
							global_batchno = noArr[0];
							vos[0].setBatchno(noArr[1]);
						}else{
							global_batchno = noArr[0];
							vos[0].setBatchno(null);
						}
					}
				}
			}
			ArrayList<String> srcpklist=new ArrayList<String>();
			ArrayList<String> pklist=new ArrayList<String>();
			for(int i=0;i<vos.length;i++){
				pklist.add(vos[i].getPk_relation());
				srcpklist.add(vos[i].getSrc_relationid());
			}
			UFBoolean bCreatedTempTable[] = new UFBoolean[1];
			String strSql = SqlTools.getInStr("pk_relation",pklist,true,bCreatedTempTable);
			if(bCreatedTempTable[0].booleanValue())
			{
				//生成临时表ID IN (SELECT PK_RELATION FROM A,TMP_PK WHERE A.PK_RELATION=TMP_PK.PK )
				//生成拉单 DES_RELATIONID IN (SELECT ID FROM B WHERE prid IN (select prid from C,tmppk where C.id=tmppk.pk))
				strSql = " des_relationid in (select des_relationid from "+FipRelationVO.getDefaultTableName()+","+strSql+" where "+FipRelationVO.getDefaultTableName()+".pk_relation = "+strSql+".pk )";
			}else{
				//生成ID IN (SELECT PK_RELATION FROM A WHERE PK_RELATION IN (...))
				//生成拉单 DES_RELATIONID IN (SELECT ID FROM B WHERE prid IN (select prid from C where id in (...)))
				strSql = " des_relationid in (select des_relationid from "+FipRelationVO.getDefaultTableName()+" where "+strSql+" ) ";
			}
			FipRelationVO[] relations = queryByWhere(strSql);
			
			
			String pk_group =null;
			String pk_org=null;
			HashMap<String,List<FipRelationInfoVO>> dellistmap=new HashMap<String,List<FipRelationInfoVO>>();
			
			HashMap<String, List<FipRelationVO>> relationMap = new HashMap<String, List<FipRelationVO>>();
			HashMap<String, List<String>> pkMap = new HashMap<String, List<String>>();
			
			Set<String> batchnos = new HashSet<String>();
			if(relations!=null && relations.length>0){
				if (!isMerged) {
					// 先给关联表动态加锁，再校验关联表的时间戳
					SagasUtil.addDynamicLock(relations);
					SagasUtil.checkBillsTs(relations);
				}
				
				try {

					// Same de-duplication as in `deleteReal`, but also keeps per-bill-type lists
					// of the relations and target ids for the distributed call, and records every
					// non-blank batch number.
					HashMap<String,String> sameleach= new HashMap<String,String>();
					for(int i=0;i<relations.length;i++){
						FipRelationVO fipRelationVO = relations[i];
						if(StringUtils.isNotBlank(fipRelationVO.getBatchno())){
							batchnos.add(fipRelationVO.getBatchno());
						}
						//key des_relationid,key de_billtype
						if(sameleach.get(fipRelationVO.getDes_relationid())==null){
							if(pk_group==null){
								pk_group=fipRelationVO.getDes_group();
							}
							if(pk_org==null){
								pk_org=fipRelationVO.getDes_org();
							}
							List<FipRelationInfoVO> list = dellistmap.get(fipRelationVO.getDes_billtype());
							List<FipRelationVO> relationList = relationMap.get(fipRelationVO.getDes_billtype());
							List<String> pkList = pkMap.get(fipRelationVO.getDes_billtype());
							if(list==null){
								list=new ArrayList<FipRelationInfoVO>();
								dellistmap.put(fipRelationVO.getDes_billtype(),list);
							}
							if(relationList == null){
								relationList = new ArrayList<FipRelationVO>();
								relationMap.put(fipRelationVO.getDes_billtype(),relationList);
							}
							if(pkList == null){
								pkList = new ArrayList<String>();
								pkMap.put(fipRelationVO.getDes_billtype(),pkList);
							}
							
								list.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO).getDesRelation());
								relationList.add(fipRelationVO);
								pkList.add(fipRelationVO.getDes_relationid());
								sameleach.put(fipRelationVO.getDes_relationid(),fipRelationVO.getDes_relationid());
							
						}
					}
					
					// Batch numbers from all matched relations, not just de-duplicated ones, have
					// their stored error messages removed.
					if (batchnos.size() > 0) {
						// 删除错误消息提示
						SagasUtil.deleteErrMsg(batchnos.toArray(new String[0]));
					}

					if (isMerged) {
						loggerMessage(relations, "del relation by user");
						//先删除DL DB表，再删除relation表
						deleteDLAndDBByRelationIds(relations);
						new BaseDAO().deleteVOArray(relations);
						FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_DELETE_VOUCHER.getSourceId(),
								"1006", Arrays.asList(relations));
						//生成操作日志
						List<OperatingLogVO> opvolist = new ArrayList<OperatingLogVO>();
						List<String> relationList = new ArrayList<String>();
						for(FipRelationVO vo : relations){
							relationList.add(vo.getSrc_relationid());
							ConfigVO cfgvos = FipConfigCache.getCacheData(vo.getSrc_group(), vo.getSrc_billtype(), vo.getDes_billtype(),false);
							// An operating log is written only when a configuration exists, its
							// generate mode is not 1, and the link is not C3 to NRESA03; the log's
							// primary key and target id are cleared so it records a fresh delete
							// entry.
							if(cfgvos!=null && 1!=cfgvos.getGeneratemode().intValue() && !( "C3".equals(vo.getSrc_billtype()) && "NRESA03".equals(vo.getDes_billtype()))){
								OperatingLogVO tvo = FipBasicRelationVO.convertFromRelationVO(vo).convertToOperatingLogVO();
								tvo.setPk_operatinglog(null);
								tvo.setOperateflag(0);//删除
								tvo.setDes_relationid(null);
								opvolist.add(tvo);
							}
						}
						if(!opvolist.isEmpty()){
							new BaseDAO().insertVOList(opvolist);
						}
					}
					
					Set<Map.Entry<String, List<FipRelationInfoVO>>> entrySet = dellistmap.entrySet();
					if (!entrySet.isEmpty()) {
						for (Map.Entry<String, List<FipRelationInfoVO>> entry : entrySet) {
							String billtype = entry.getKey();
							if (isMerged) {// 直连调用
								//直接调用
								IDesBillService itf=FipInterfaceCenter.getDesBillService(pk_group, billtype);
								if(itf==null){
									throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IDesBillService"));
								}
								itf.deleteBill(dellistmap.get(billtype));
							} else {
								// 取分布式的接口
								IFipInterfaceCenterService destService = SagasUtil
										.getFipInterfaceCenterService(billtype);
								Map<String, Serializable> params = new HashMap<String, Serializable>();
								params.put("pk_group", pk_group);
								params.put("billtype", billtype);
								List<FipRelationInfoVO> value = entry.getValue();
								
								List<FipRelationVO> relationVOs = relationMap.get(billtype);
								if (relationVOs != null && relationVOs.size() > 0) {
									FipRelationVO[] array = relationVOs.toArray(new FipRelationVO[0]);
									params.put("data", array);
									// 删除操作状态为3
									params.put("billState", 3);
								}
								// `pks` is the caller's full relation-key list and `size` the
								// number of target bill types, so every per-type call receives the
								// same values for both.
								if(pklist != null && pklist.size() > 0){
									String[] pks = pklist.toArray(new String[0]);
									params.put("pks", pks);
									params.put("batchno", global_batchno);
									params.put("size", dellistmap.size());
									params.put("scene", "deleteReal");//场景
								}
								// Each target bill type runs in its own new saga, and for C0 and
								// NRESA03 the target documents are validated for deletion inside
								// that saga before the remote delete call.
								NCCSagas.startNewSaga();
								List<String> pks = pkMap.get(billtype);
								if("C0".equalsIgnoreCase(billtype) )
								{
									IVoucher ivoucher = (IVoucher) NCLocator.getInstance().lookup(IVoucher.class);
									ivoucher.checkDeleteVouchersSagasCheck(pks.toArray(new String[0]));
								}else if("NRESA03".equalsIgnoreCase(billtype)){
									IDutyVoucherDeleteCheck4Fip ivoucher = (IDutyVoucherDeleteCheck4Fip) NCLocator
											.getInstance().lookup(IDutyVoucherDeleteCheck4Fip.class);
									ivoucher.validateBeforeDelete(pks.toArray(new String[0]));
								}
								
								destService.deleteBill(params, value);
							}
						}
					}
				
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
					throw e;
				}
			}
		}
	}

	/**
	 * 根据条件删除关联表数据，
	 * 如果同时选择单据级数据，那么删除关联表数据并删除单据;
	 * 否则只删除关联表数据
	 * 
	 * @param wherepart
	 * @param includebill
	 * @return 删除的关联数据条数
	 * @throws BusinessException
	 */
	public Integer deleteByWhere(String wherepart, UFBoolean includebill)
			throws BusinessException {
		Integer executeUpdate = 0;
		FipRelationVO[] relations = queryByWhere(wherepart);
		if(relations!=null){
			loggerMessage(relations, "del relation by offset b="+includebill);
			if (relations != null) {
				executeUpdate = relations.length;
			}
			if (includebill != null && includebill.booleanValue()) {
				delete(relations);
			} else {
				new BaseDAO().deleteVOArray(relations);
				FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_DELETE_VOUCHER.getSourceId(),
						"1006", Arrays.asList(relations));
			}
		}
		return executeUpdate;

	}
	
	/**
	 * Writes one message log per relation with message type 0, while the array overload uses type
	 * 1. `freedef4` holds target type, id, org and `des_freedef1`, for example "C0:1001@ORG1:x".
	 * Null or empty input writes nothing.
	 */
	public static void loggerMessage(List<FipRelationVO> vos,String msg) throws BusinessException{
		if(vos==null||vos.size()==0){return;}
		
		MessageLogVO[] logvos=new MessageLogVO[vos.size()];
		for(int i=0;i<logvos.length;i++){
			FipRelationVO vo = vos.get(i);
			MessageLogVO messageLogVO = MessageTool.createMessageVO(FipBasicRelationVO.convertFromRelationVO(vo).getSrcRelation());
			logvos[i] = messageLogVO;
			messageLogVO.setMessagetype(0);
			messageLogVO.setPk_operator(InvocationInfoProxy.getInstance().getUserId());
			messageLogVO.setFreedef5(msg);
			messageLogVO.setFreedef4(vo.getDes_billtype()+":"+vo.getDes_relationid()
					+"@"+vo.getDes_org()+":"+vo.getDes_freedef1());
		}
		new FipMessageLogsProxy().insert(logvos);
		
	}
	public static void loggerMessage(FipRelationVO[] vos,String msg) throws BusinessException{
		if(vos==null||vos.length==0){return;}
		
		MessageLogVO[] logvos=new MessageLogVO[vos.length];
		for(int i=0;i<logvos.length;i++){
			FipRelationVO vo = vos[i];
			MessageLogVO messageLogVO = MessageTool.createMessageVO(FipBasicRelationVO.convertFromRelationVO(vo).getSrcRelation());
			logvos[i] = messageLogVO;
			messageLogVO.setMessagetype(1);
			messageLogVO.setPk_operator(InvocationInfoProxy.getInstance().getUserId());
			messageLogVO.setFreedef5(msg);
			messageLogVO.setFreedef4(vo.getDes_billtype()+":"+vo.getDes_relationid()
					+"@"+vo.getDes_org()+":"+vo.getDes_freedef1());
		}
		new FipMessageLogsProxy().insert(logvos);
		
	}
}
