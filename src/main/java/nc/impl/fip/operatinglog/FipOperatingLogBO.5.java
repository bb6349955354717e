/*
 * Recomputes business operating logs and rebuilds the accounting data generated from them.
 * recomputeByPKList clears caches, then either rebuilds everything itself under the org-rule
 * option or hands the keys to a batch or distributed recompute chosen by list size. The rebuild
 * follows a fixed order: refuse if relation rows exist, remove summary relations, detail ledgers
 * and books, mark and dedupe the logs, hard-delete transaction bills, drop the logs, then re-query
 * source bills and resend messages. checkDesBillWithOneTemplate and the two delete methods work on
 * detail-book data grouped by destination bill type and organization.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.common.IConfigKey;
import com.yonyou.cloud.middleware.MiddlewareRuntimeEnvironment;
import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import nc.bs.dao.BaseDAO;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.extable.dao.EXTableParam;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.service.pub.FipMessageBO;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.TXMsgDataUtil;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.service.IFipBillProcessService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.commons.collections.CollectionUtils;

public class FipOperatingLogBO {
	
	private Integer batchSize = 0;

	/**
	 * <b>功能描述：</b><br>
	 * 业务日志明细重算
	 * <b>参数说明：</b><br>
	 *
	 * @param paramMap void map
	 *	<br>pklist:需要重算的业务日志id
	 *	<br>global_batchno:全局批次号
	 *	<br>isUseOrgRule:是否使用组织记账规则
	 * @throws BusinessException
	 */
	public void recomputeByPKList(Map<String, Object> paramMap) throws BusinessException {
		// Caches are cleared before the empty-input checks, so even a call with no keys drops
		// cached data.
		FipBSCacheCleaner.clearAllCache();
		TxBillAndDetailBookCacheCleaner.clearAllCache();
		if (paramMap == null || paramMap.isEmpty()) {
			return;
		}
		// pklist holds pk_operatinglog values and drives every SQL filter below.
		List<String> pklist = (List<String>) paramMap.get("pklist");
		if (pklist == null || pklist.isEmpty()) {
			return;
		}
		//全局批次号
		String global_batchno = (String) paramMap.get("global_batchno");
		//是否使用组织记账规则
		boolean isUseOrgRule = (Boolean) paramMap.get("isUseOrgRule");
		Map<String,Object> recomputeMap = null;
		if (isUseOrgRule) {
			// isMerged is read once and reused when choosing the bill query service; the
			// message-building and summary steps call NCCEnv.isMerged() again.
			boolean isMerged = NCCEnv.isMerged();
			if (!isMerged) {
				// When not merged, in-process data for the selected logs is handled before the
				// saga starts and before anything is deleted.
				SagasUtil.handleDataInProcess(queryByPKs(pklist.toArray(new String[0])), null);
			}
			NCCSagas.startNewSaga();
			String selectedWherepart = " src_relationid in (select src_relationid from "
					+ OperatingLogVO.getDefaultTableName() + " where " + SqlTools.getInStr("pk_operatinglog", pklist, true) + ")";
			FipRelationVO[] vos = new FipRelationBO().queryByWhere(selectedWherepart);
			// If any FipRelationVO row exists for the selected logs' source relations, a localized
			// message is thrown before any data is touched, so nothing is deleted.
			if (vos != null && vos.length > 0) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0024"));
			}
			// Groups source relation infos by src_billtype concatenated with src_group, e.g. "D1"
			// and "G1" give key "D1G1", so each group of bills is re-queried and resent in one
			// call.
			HashMap<String, List<FipRelationInfoVO>> billmap = new HashMap<String, List<FipRelationInfoVO>>();
			// Summary relation rows match either as a group (groupid equals a selected relation
			// id) or as a member (src_relationid equals one).
			String sumrelation = " groupid in (select src_relationid from "
					+ OperatingLogVO.getDefaultTableName() + " where " + SqlTools.getInStr("pk_operatinglog", pklist, true) + ")";
			sumrelation += " or ( src_relationid in (select src_relationid from "
					+OperatingLogVO.getDefaultTableName() + " where " + SqlTools.getInStr("pk_operatinglog", pklist, true) + "))";
			SumRelationVO[] sumvos = NCLocator.getInstance().lookup(IFipSumRelation.class).queryByWhere(sumrelation);
			Set<String> relationIDsSum = new HashSet<String>();
			Set<String> groupIdSet = new HashSet<String>();
			if (sumvos != null && sumvos.length > 0) {
				// Each summary row records its member relation id and group id and files its
				// source relation into billmap; all matched rows are then deleted.
				for (SumRelationVO sumRelation : sumvos) {
					relationIDsSum.add(sumRelation.getSrc_relationid());
					groupIdSet.add(sumRelation.getGroupid());
					String src_group = sumRelation.getSrc_group();
					String src_billtype = sumRelation.getSrc_billtype();
					String key = src_billtype + src_group;
					List<FipRelationInfoVO> list = billmap.get(key);
					if (list == null) {
						list = new ArrayList<FipRelationInfoVO>();
						billmap.put(key, list);
					}
					list.add(FipBasicRelationVO.convertFromSumRelationVO(sumRelation).getSrcRelation());
				}
				new BaseDAO().deleteVOArray((SuperVO[]) (Object) sumvos);
			}
			String wherepart = " src_relationid in (select src_relationid from "
					+ OperatingLogVO.getDefaultTableName() + " where " + SqlTools.getInStr("pk_operatinglog", pklist, true) + ")";

			// When summary groups were found, the filter widens to logs whose src_relationid is
			// any group or member id, so the whole summary group is cleared, not just the selected
			// logs.
			if (!groupIdSet.isEmpty()){
				groupIdSet.addAll(relationIDsSum);
				wherepart  += " or ( " + SqlTools.getInStr("src_relationid", new ArrayList<String>(groupIdSet), true) + " )";
			}
			//删除明细总账和账簿
			deleteDLAndDBByRelationIds(queryByWhere(wherepart));
			//修改 operateflag 数字标识符号为 99
			BaseDAO dao = new BaseDAO();
			String upsql1 = new StringBuilder().append("update ").append(
					OperatingLogVO.getDefaultTableName()).append(" set ")
					.append("operateflag").append("=99 where ")
					.append(wherepart).toString();
			// Flag 99 marks the working set; the dedupe, the read-back and the final delete find
			// these rows only through this value.
			dao.executeUpdate(upsql1);
			//删除 operateflag 数字标识符号为 99 的重复业务日志
			String delsql1 = new StringBuilder().append("delete from ")
					.append(OperatingLogVO.getDefaultTableName())
					.append(" where ").append("pk_operatinglog")
					.append(" > (select min(").append("pk_operatinglog")
					.append(") from ").append(OperatingLogVO.getDefaultTableName())
					.append(" a where a.").append("src_org")
					.append("=").append(OperatingLogVO.getDefaultTableName())
					.append(".").append("src_org").append(" and a.")
					.append("src_billtype").append("=")
					.append(OperatingLogVO.getDefaultTableName()).append(".")
					.append("src_billtype").append(" and a.")
					.append("src_relationid").append("=")
					.append(OperatingLogVO.getDefaultTableName()).append(".")
					.append("src_relationid").append(" and a.")
					.append("operateflag").append("=")
					.append(OperatingLogVO.getDefaultTableName()).append(".")
					.append("operateflag").append(") and ")
					.append("operateflag").append("=99")
					.toString();
			// Among flagged rows sharing src_org, src_billtype and src_relationid, only the lowest
			// pk_operatinglog survives, e.g. keys A1<A2<A3 for one relation leave only A1.
			dao.executeUpdate(delsql1);
			//查询出operateflag 的标识为99   的业务日志
			OperatingLogVO[] tmpvos = queryByWhere(" operateflag=99 ");
			List<String> relationIDsOp = new ArrayList<>();
			if (tmpvos != null && tmpvos.length > 0) {
				for (OperatingLogVO opvo : tmpvos) {
					relationIDsOp.add(opvo.getSrc_relationid());
				}
			}
			// Transaction bills for surviving log relations and summary members are queried
			// together and hard-deleted with realDelete.
			relationIDsOp.addAll(relationIDsSum);
			AggTXBillVO[] txBillVOs = NCLocator.getInstance().lookup(ITXMessageDataService.class)
					.queryBillsBySrcRelationIDs(relationIDsOp.toArray(new String[0]));
			NCLocator.getInstance().lookup(ITXMessageDataService.class)
					.realDelete(txBillVOs);
			//删除以上 operateflag 的标识为99   的业务日志
			String delsql2 = new StringBuilder().append("delete from ")
					.append(OperatingLogVO.getDefaultTableName())
					.append(" where ").append("operateflag")
					.append("=99").toString();
			// All flagged logs are removed; the message resend below is what produces the new
			// data.
			dao.executeUpdate(delsql2);

			if (tmpvos != null && tmpvos.length > 0) {
				for (OperatingLogVO operatingLogVO : tmpvos) {
					String src_billtype = operatingLogVO.getSrc_billtype();
					String src_group = operatingLogVO.getSrc_group();
					String key = src_billtype + src_group;
					// Logs whose relation is a summary group or member are skipped, because those
					// relations were already filed into billmap from the summary rows.
					if (groupIdSet.contains(operatingLogVO.getSrc_relationid()) || relationIDsSum.contains(operatingLogVO.getSrc_relationid())){
						continue;
					}
					List<FipRelationInfoVO> list = billmap.get(key);
					if (list == null) {
						list = new ArrayList<FipRelationInfoVO>();
						billmap.put(key, list);
					}
					list.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getSrcRelation());
				}
				// billmap is resent only when at least one flagged log survived, even if summary
				// rows already filled it.
				if (!billmap.isEmpty()) {
					Set<Map.Entry<String, List<FipRelationInfoVO>>> entrySet = billmap.entrySet();
					for (Map.Entry<String, List<FipRelationInfoVO>> entry : entrySet) {
						List<FipRelationInfoVO> srcinfo = entry.getValue();
						Collection<FipExtendAggVO> billlist = null;
						if (srcinfo != null && !srcinfo.isEmpty()) {
							// The first entry's group and bill type stand for the whole list,
							// which holds because billmap keys combine exactly these two values.
							String src_group = srcinfo.get(0).getPk_group();
							String src_billtype = srcinfo.get(0).getPk_billtype();
							TXMsgDataUtil.checkTXMsgDataType(src_group,src_billtype);
							// Not merged, bills come from the interface center service for the
							// bill type; merged, from the local reflector, whose absence raises an
							// exception.
							if (!isMerged) {
								IFipInterfaceCenterService destService = SagasUtil
										.getFipInterfaceCenterService(src_billtype);
								Map<String, Serializable> params = new HashMap<String, Serializable>();
								params.put("pk_group", src_group);
								params.put("billtype", src_billtype);
								billlist = destService.queryBillByRelations(params, srcinfo);
							} else {
								IBillReflectorService ib = FipInterfaceCenter.getBillReflectorService(
										src_group,src_billtype);
								if (ib == null) {
									throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(src_billtype,
											"IBillReflectorService"));
								}
								billlist = ib.queryBillByRelations(srcinfo);
							}

							// Bills are indexed by relation id so each srcinfo entry finds its
							// bill; a later bill with the same id replaces the earlier one.
							HashMap<String, FipExtendAggVO> map = new HashMap<String, FipExtendAggVO>();
							if (billlist != null && !billlist.isEmpty()) {
								for (FipExtendAggVO fipExtendAggVO : billlist) {
									map.put(fipExtendAggVO.getRelationID(), fipExtendAggVO);
								}
							}
							FipMessageVO[] fipmessagevos = new FipMessageVO[srcinfo.size()];
							StringBuffer sb = new StringBuffer();
							// One message is built per relation, in srcinfo order; relations with
							// no bill are collected as ",R1,R2" and later shown as "[R1,R2]".
							for (int i = 0; i < fipmessagevos.length; i++) {
								fipmessagevos[i] = new FipMessageVO();
								FipExtendAggVO fipExtendAggVO = map.get(srcinfo.get(i).getRelationID());
								if (fipExtendAggVO == null) {
									sb.append(",").append(srcinfo.get(i).getRelationID());
								} else {
									// Not merged, the global batch number is stamped on the
									// message info, taken from the bill when present and otherwise
									// from the relation info itself.
									if (!NCCEnv.isMerged()) {
										if (fipExtendAggVO.getMessageinfo() != null) {
											fipExtendAggVO.getMessageinfo().setBatchno(global_batchno);
											fipmessagevos[i].setMessageinfo(fipExtendAggVO.getMessageinfo());
										} else {
											srcinfo.get(i).setBatchno(global_batchno);
											fipmessagevos[i].setMessageinfo(srcinfo.get(i));
										}
									} else {
										if (fipExtendAggVO.getMessageinfo() != null) {
											fipmessagevos[i].setMessageinfo(fipExtendAggVO.getMessageinfo());
										} else {
											fipmessagevos[i].setMessageinfo(srcinfo.get(i));
										}
									}
									// Type 0 is set together with the bill VO only for relations
									// whose bill was found.
									fipmessagevos[i].setMessagetype(0);
									fipmessagevos[i].setBillVO(fipExtendAggVO.getBillVO());
								}
							}
							// The check runs after the loop, so all missing relation ids are
							// reported at once and no message for this group is sent.
							if (sb.length() > 0) {
								throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("common",
										"MC7", null, new String[] {
												NCLangRes4VoTransl.getNCLangRes().getStrByID("common",
														"UC000-0002747") + src_billtype + ":",
												"[" + sb.substring(1) + "]" }));
							}
							FipMsgResultVO[] results = new FipMessageBO().sendMessages(fipmessagevos);
							List<FipMsgResultVO> resultList = null;
							if (results != null) {
								resultList = Arrays.asList(results);
							}
							// Merged, only the first result's relations are used, grouped by
							// source bill type, destination bill type and destination org, e.g.
							// "D1"+"C0"+"ORG1".
							if (NCCEnv.isMerged()) {
								//合并情况下生成汇总单据
								Map<String, List<FipRelationInfoVO>> sumMap = new HashMap<String, List<FipRelationInfoVO>>();
								if (CollectionUtils.isNotEmpty(resultList) && resultList.get(0) != null && resultList.get(0).getRelations() != null  && resultList.get(0).getRelations().size()>0) {
									for (FipBasicRelationVO relationVo : resultList.get(0).getRelations()) {
										if (relationVo != null && relationVo.getSrcRelation() != null) {
											String key = String.valueOf(relationVo.getSrcRelation().getPk_billtype())+relationVo.getDesRelation().getPk_billtype()+relationVo.getDesRelation().getPk_org();
											List<FipRelationInfoVO>  infos = sumMap.get(key);
											if (infos == null) {
												infos = new ArrayList<FipRelationInfoVO>();
												sumMap.put(key, infos);
											}
											infos.add(relationVo.getSrcRelation());
										}

									}
								}
								if (sumMap.size() > 0 ) {
									for (List<FipRelationInfoVO> friVo : sumMap.values()) {
										if (friVo != null) {
											List<FipRelationInfoVO[]> relations = new ArrayList<FipRelationInfoVO[]>();
											relations.add(friVo.toArray(new FipRelationInfoVO[0]));
											// Each group is passed to generateSumBills as a single
											// relation array.
											NCLocator.getInstance().lookup(IFipBillProcessService.class)
													.generateSumBills(relations
															.toArray(new FipRelationInfoVO[map.size()][]));
										}

									}
								}
							}
						}
					}
				}
			}
		}else {
			// Not merged, the recompute map carries the computed batch size and the global batch
			// number; merged, null is passed on.
			if (!NCCEnv.isMerged()) {
				recomputeMap = new HashMap<>();
				Integer batchSize = computeBatchSize(pklist);
				recomputeMap.put("batchSize", batchSize);
				recomputeMap.put("global_batchno", global_batchno);
			}
			//重算线程的执行数量上限
			int runthreadlimit = 1000;
			//根据业务日志执行实时重算
			int listsize = pklist.size();
			// More than 1000 logs go to a distributed path, cloud when the APP_CODE setting is
			// present and primitive otherwise, the primitive path without the map; 1000 or fewer
			// use the requires-new path.
			if (listsize > runthreadlimit) {
				String serviceName = (String) MiddlewareRuntimeEnvironment.get(IConfigKey.Keys.APP_CODE);
				if (serviceName != null){
					//云开发分布式服务
					recomputeByPKs_CloudDist(pklist,recomputeMap);
				}else {
					//普通分布式服务
					recomputeByPKs_PrimitiveDist(pklist);
				}
			} else {
				recomputeByPKs_RequiresNew(pklist,recomputeMap);
			}
		}

	}

	/**
	 * <b>功能描述：</b><br>
	 * 判断待重算业务日志中是否包含业务数据为多目标模板的业务日志
	 * <b>参数说明：</b><br>
	 *
	 * @param pklist
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkDesBillWithOneTemplate(List<String> pklist) throws BusinessException {
		//是否启用了明细总账
		Boolean flag = DetailBookTransUtil.isEnableDLParam();
		// Returns false at once when the detail-ledger parameter is off.
		if (flag) {
			String wherepart = SqlTools.getInStr("pk_operatinglog", pklist, true);
			BaseDAO bo = new BaseDAO();
			Collection<OperatingLogVO> opvolist = bo.retrieveByClause(OperatingLogVO.class, wherepart);
			if (CollectionUtils.isNotEmpty(opvolist)) {
				Set<String> relationids = new HashSet<>();
				Set<String> years = new HashSet<>();
				String des_billtype = null;
				String des_org = null;
				// Bill type and org are taken from the first log that has them and are applied to
				// all selected relations.
				for (OperatingLogVO op : opvolist) {
					relationids.add(op.getSrc_relationid());
					if (des_billtype == null) {
						des_billtype = op.getDes_billtype();
					}
					if (des_org == null) {
						des_org = op.getDes_org();
					}
					UFDate busiDate = op.getDes_busidate();
					if (busiDate != null) {
						// The local years of destination business dates choose which year tables
						// of fip_detailbook_h and fip_detailbook_b the query runs against.
						years.add(String.valueOf(busiDate.getLocalYear()));
					}
				}
				// A row is found when a header for these relations, book and bill type has another
				// header with the same template and relation but a different destination bill
				// type.
				String sql = " select 1 from fip_detailbook_h a where exists "
						+ "(select 1 from fip_detailbook_h b where b.DES_BILLTYPE <> a.DES_BILLTYPE and a.PK_TEMPLATEID = b.PK_TEMPLATEID and a.RELATIONID = b.RELATIONID) and "
						+ SqlTools.getInStr("a.RELATIONID", relationids.toArray(new String[0]), true)
						+ " and a.PK_ACCOUNTINGBOOK = '"+des_org+"' and a.DES_BILLTYPE = '"+des_billtype+"'"
						;
				EXTableParam exParam = new EXTableParam(new String[]{"fip_detailbook_h","fip_detailbook_b"},years.toArray(new String[0]));
				Object obj = new EXTableDAO().executeQuery(sql, new ColumnProcessor(),new EXTableParam[]{exParam});
				// Any returned column value means at least one such header exists.
				return obj != null;
			}
			return false;
		}else {
			return false;
		}

	}

    /**
     * <b>功能描述：</b><br>
     * 删除明细总账和账簿
     * <b>参数说明：</b><br>
     *
     * @param oplogs
     * @throws BusinessException
     */
	public void deleteDLAndDBByRelationIds(OperatingLogVO[] oplogs) throws BusinessException {
		Map<String,Set<String>> orgMap = null;
		// A null array does nothing; each destination pair gets its own deduplicated set of
		// relation ids.
		if (oplogs != null) {
			orgMap = new HashMap<String,Set<String>>();
			for (OperatingLogVO oplog : oplogs) {
				String des_billtype = oplog.getDes_billtype();
				String des_org = oplog.getDes_org();
				String relationId = oplog.getSrc_relationid();
				// The key joins bill type and org with an underscore, e.g. "C0_ORG1", which is
				// split back into ["C0","ORG1"] below.
				String key = des_billtype + "_" + des_org ;
				Set<String> relationIds = orgMap.get(key);
				if (relationIds == null) {
					relationIds = new HashSet<String>();
					orgMap.put(key, relationIds);
				}
				relationIds.add(relationId);
			}
			Set<Map.Entry<String, Set<String>>> entrySet = orgMap.entrySet();
			if (!entrySet.isEmpty()) {
				for (Map.Entry<String, Set<String>> entry : entrySet) {
					String key = entry.getKey();
					Set<String> value = entry.getValue();
					if (value != null ) {
						String[] keySubs = key.split("_");
						if (keySubs != null && keySubs.length >0) {
							// One deleteDLAndBD call per bill type and org pair, with that pair's
							// relation ids.
							new FipDetailBookBO().deleteDLAndBD(value.toArray(new String[0]), keySubs[0], keySubs[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * 按 目标单据类型_目标组织 分组删除明细总账和账簿
	 * @param orgMap
	 * @throws BusinessException
	 */
	public void deleteDLAndDBByGroupIds(Map<String,Set<String>> orgMap) throws BusinessException {
		// Expects the same billtype_org key format and makes the same one call per pair; orgMap
		// itself must not be null.
		Set<Map.Entry<String, Set<String>>> entrySet = orgMap.entrySet();
		if (!entrySet.isEmpty()) {
			for (Map.Entry<String, Set<String>> entry : entrySet) {
				String key = entry.getKey();
				Set<String> value = entry.getValue();
				if (value != null ) {
					String[] keySubs = key.split("_");
					if (keySubs != null && keySubs.length >0) {
						new FipDetailBookBO().deleteDLAndBD(value.toArray(new String[0]), keySubs[0], keySubs[1]);
					}
				}
			}
		}
	}

}
