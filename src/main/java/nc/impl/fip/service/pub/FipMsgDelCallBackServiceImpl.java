/*
 * Finishes a voucher delete or unapprove that arrived by message, then reports the outcome. For a
 * delete (billState 3) it re-reads the relation rows, writes new operating logs for some configs,
 * and deletes the detail and balance books, the relation rows and the business bills. For an
 * unapprove (billState 2) it deletes the detail books, big-data records, operating logs and bills.
 * Only the unapprove path fills relationIds, so only it reaches the summary-relation cleanup. Each
 * deleted set is stored back into paramMap under its own key. A batched call then pushes a success
 * or error message; any other call registers a saga compensation carrying paramMap.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.ncc.NCCSagas;
import com.yonyou.cloud.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.fip.tools.FipBaseDao;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.operatinglog.FipOperatingLogProxy;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.relation.FipRelationProxy;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.relation.IFipRelation;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.service.IFipMsgDelCallBackService;
import nc.pubitf.fip.service.IFipSagasCompensateCall;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.bs.fip.utils.FipEventDispatcher;
import fendetor.commons.lang.ArrayUtils;
import fendetor.commons.lang.StringUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.impala.FidataUtil;

public class FipMsgDelCallBackServiceImpl implements IFipMsgDelCallBackService
{

	/**
	 * paramMap carries the input (errMsg, batchno, size, billState, data, pks, scene, isuser) and
	 * gains the deleted data under detailbooks, bigdata, txbills, sumvos and sumtxbills; any
	 * billState other than 2 or 3 skips both branches and only runs the messaging at the end.
	 */
	public void processFipMsgAfterDel(Map<String, Serializable> paramMap) throws BusinessException
	{
		// Outgoing message payload; it collects errMsg, status, pks, scene and batchno and is
		// separate from paramMap, which is handed to compensation.
		Map<String, Object> map = new HashMap<String, Object>();
		if (paramMap != null && paramMap.size() > 0)
		{
			String errMsg = (String) paramMap.get("errMsg");
			String batchno = (String) paramMap.get("batchno");
			Integer batch_size = (Integer) paramMap.get("size");
			int billState = (int) paramMap.get("billState");
			List<String> relationIds = new ArrayList<String>();
			String des_billtype = null;
			Set<String> des_orgs = new HashSet<String>();
			Set<String> years = new HashSet<String>();
			if (3 == billState) // 删除
			{
				// 获取数据
				if (StringUtils.isBlank(errMsg))
				{
					FipRelationVO[] relationvos = (FipRelationVO[]) paramMap.get("data");
					if (ArrayUtils.isNotEmpty(relationvos))
					{
						List<String> desRelationIds = new ArrayList<String>();
						for (FipRelationVO relationvo : relationvos)
						{
							if (relationvo != null && relationvo.getDes_relationid() != null)
								desRelationIds.add(relationvo.getDes_relationid());
							// The target bill type comes from the first record only, so every
							// record in the batch is treated as sharing it.
							if (des_billtype == null)
								des_billtype = relationvo.getDes_billtype();
							String des_org = relationvo.getDes_org();
							if (des_org != null)
								des_orgs.add(des_org);
							// Years come from both the source and the target date, so a source
							// date in one year and a target date in the next add two entries to
							// the set.
							UFDate srcBusiDate = relationvo.getSrc_busidate();
							if (srcBusiDate != null)
								years.add(String.valueOf(srcBusiDate.getLocalYear()));
							UFDate desBusiDate = relationvo.getDes_busidate();
							if (desBusiDate != null)
								years.add(String.valueOf(desBusiDate.getLocalYear()));
						}
						// Re-querying by des_relationid loads every stored relation row for those
						// vouchers, not only the rows passed in the message.
						String sqlWhere =
								SqlTools.getInStr("des_relationid", desRelationIds, true);
						// 根据des_relationid值查询关系表
						FipRelationVO[] relations = new FipRelationProxy().queryByWhere(sqlWhere);
						if (ArrayUtils.isNotEmpty(relations))
						{
							// 结果写入日志
							FipRelationBO.loggerMessage(relations, "del relation by message");
							List<OperatingLogVO> opvolist = new ArrayList<OperatingLogVO>();
							List<String> relationIds_real = new ArrayList<String>();
							for (FipRelationVO vo : relations)
							{
								// Source relation ids drive the detail-book deletion and the
								// business-bill deletion below.
								if (StringUtils.isNotBlank(vo.getSrc_relationid()))
									relationIds_real.add(vo.getSrc_relationid());
								ConfigVO cfgvos = FipConfigCache.getCacheData(
										vo.getSrc_group(), vo.getSrc_billtype(),
										vo.getDes_billtype(), false);
								// A log is written only when a config exists and its generatemode
								// is not 1; the pk is cleared so the insert takes a new key, and
								// des_relationid is cleared so the log no longer points at the
								// deleted voucher.
								if (cfgvos != null && 1 != cfgvos.getGeneratemode())
								{ // 补凭证的单据才需要记日志
									OperatingLogVO tvo =
											FipBasicRelationVO.convertFromRelationVO(vo)
													.convertToOperatingLogVO();
									tvo.setPk_operatinglog(null);
									tvo.setOperateflag(0);
									tvo.setDes_relationid(null);
									opvolist.add(tvo);
								}
							}
							if (!opvolist.isEmpty())// 插入日志
								new BaseDAO().insertVOList(opvolist);

							// 删除明细账及余额账
							new FipDetailBookBO().deleteDLAndBD(
									relationIds_real.toArray(new String[0]),
									des_billtype,
									des_orgs.toArray(new String[0]));

							// Relation rows are removed after the books are cleared and before the
							// bills are deleted and the event fires.
							new BaseDAO().deleteVOArray((SuperVO[]) relations);

							// 删除对应的业务单据
							((ITXMessageDataService) NCLocator.getInstance()
									.lookup(ITXMessageDataService.class))
											.realDeleteByRelationIDs(
													relationIds_real
															.toArray(new String[0]),
													years
															.toArray(new String[0]));

							// The event is raised synchronously and receives every relation row
							// that was just deleted.
							FipEventDispatcher.fireEventSync(
									FipEventTypeEnum.FIP_AFTER_DELETE_VOUCHER.getSourceId(),
									"1006", Arrays.asList(relations));
						}
					}
				}
				else
				{
					// 错误信息不为空，设置返回错误信息
					map.put("errMsg", errMsg);
				}
			}
			else if (2 == billState) // 弃审
			{
				// 获取数据
				// 操作日志表
				if (StringUtils.isBlank(errMsg))
				{
					// In this branch data holds operating logs rather than relation rows; isuser
					// only changes the wording of the log message.
					OperatingLogVO[] logvos = (OperatingLogVO[]) paramMap.get("data");
					List<String> desRelationIds = new ArrayList<String>();
					boolean isuser = (boolean) paramMap.get("isuser");
					if (ArrayUtils.isNotEmpty(logvos))
					{
						for (OperatingLogVO logvo : logvos)
						{
							if (StringUtils.isNotBlank(logvo.getSrc_relationid()))
								relationIds.add(logvo.getSrc_relationid());
							if (StringUtils.isNotBlank(logvo.getDes_relationid()))
								desRelationIds.add(logvo.getDes_relationid());
							if (des_billtype == null)
								des_billtype = logvo.getDes_billtype();
							String des_org = logvo.getDes_org();
							if (des_org != null)
								des_orgs.add(des_org);
							UFDate srcBusiDate = logvo.getSrc_busidate();
							if (srcBusiDate != null)
								years.add(String.valueOf(srcBusiDate.getLocalYear()));
							UFDate desBusiDate = logvo.getDes_busidate();
							if (desBusiDate != null)
								years.add(String.valueOf(desBusiDate.getLocalYear()));
						}
						// Logs are looked up by target voucher id; when none are found, nothing in
						// this branch is deleted.
						String sqlWhere =
								SqlTools.getInStr("des_relationid", desRelationIds,
										true);
						// Here,操作日志表[operatinglog]
						// 根据des_relationid值查询日志表
						OperatingLogVO[] oplogs = new FipOperatingLogProxy().queryByWhere(sqlWhere);
						if (ArrayUtils.isNotEmpty(oplogs))
						{
							// 结果写入日志
							FipOperatingLogBO.loggerMessage(oplogs,
									"del oplog" + (isuser ? " by user" : " by system"));

							// 删除明细账及大数据记录
							if (DetailBookTransUtil.isProcessDLAndBD(des_billtype).booleanValue())
							{
								if (CollectionUtils.isNotEmpty(relationIds))
								{
									AggDetailBookVO[] bookVOs =
											((IDetailBookBillQueryService) NCLocator.getInstance()
													.lookup(IDetailBookBillQueryService.class))
															.queryByRelationId(
																	relationIds
																			.toArray(new String[0]),
																	des_billtype,
																	des_orgs
																			.toArray(new String[0]));
									if (ArrayUtils.isNotEmpty(bookVOs))
									{
										// 更新或删除数据会缓存到detailbooks，如果发生异常则还原明细账
										new FipDetailBookBO()
												.realDeleteDL((AggregatedValueObject[]) bookVOs);
										// Deleted detail books are kept in paramMap so the
										// compensation can restore them if a later step fails.
										paramMap.put("detailbooks", bookVOs);
									}
								}

								// 按目的组织删除大数据记录
								if (CollectionUtils.isNotEmpty(des_orgs))
								{
									// Each target org gets its own call with the full list of
									// relation ids, so two orgs mean two delete calls.
									for (String des_org : des_orgs)
										FidataUtil.delBigDataByRelationId(
												relationIds
														.toArray(new String[0]),
												des_org);
									HashMap<String, String[]> bigDataMap = new HashMap<String, String[]>();
									bigDataMap.put("relationids",
											relationIds.toArray(new String[0]));
									bigDataMap.put("desorgs",
											des_orgs.toArray(new String[0]));
									// Relation ids and orgs are stored so the compensation can
									// rebuild the deleted big-data records.
									paramMap.put("bigdata", bigDataMap);
								}
							}

							// The operating logs are deleted before the bills are looked up.
							new FipBaseDao().deleteVOArray(oplogs);

							// 删除对应的业务单据
							ITXMessageDataService txMsgService =
									(ITXMessageDataService) NCLocator.getInstance()
											.lookup(ITXMessageDataService.class);
							Set<String> ids_nodes =
									txMsgService.fiterRelationIds(relationIds
											.toArray(new String[0]));// 过滤掉已提交的单据
							if (ids_nodes != null)
							{
								// 为了实现补凭证参照单据，使用EXTableContext中临时表实现，需要传入能确定范围的年这个维度
								TxBillUtil.setEXTableContext(
										relationIds.toArray(new String[0]),
										years.toArray(new String[0]));
								AggTXBillVO[] aggVOs =
										txMsgService.queryBillsBySrcRelationIDs(ids_nodes
												.toArray(new String[0]));
								// The context is cleared straight after the query so its
								// temporary-table scope does not leak into later queries.
								EXTableContext.clearAllEXInfo();
								if (aggVOs != null && aggVOs.length > 0)
								{
									// 删除业务单据，并缓存到txbills用于回滚
									txMsgService.realDelete(aggVOs);
									// Deleted bills are kept under txbills for the rollback.
									paramMap.put("txbills", aggVOs);
								}
							}
						}
					}
				}
				else
				{
					// 错误信息不为空，设置返回错误信息
					map.put("errMsg", errMsg);
					// Status 4 is later written into the logs' operateflag by updateErrData.
					map.put("status", 4);
				}
			}
			SumRelationVO[] sumVOs = null;
			AggTXBillVO[] sumAggVOs = null;
			// Only the unapprove branch fills relationIds, so summary relations are cleared only
			// after an unapprove.
			if (relationIds.size() > 0)
			{
				// A summary row matches when its groupid equals one of the source relation ids.
				String sqlWhere = SqlTools.getInStr("groupid", relationIds, true);
				// Here,汇总生成关系表[sumrelation]
				sumVOs =
						((IFipSumRelation) NCLocator.getInstance().lookup(IFipSumRelation.class))
								.queryByWhere(sqlWhere);
				List<String> unSumRelationIds = new ArrayList<String>();
				if (ArrayUtils.isNotEmpty(sumVOs))
				{
					new BaseDAO().deleteVOArray((SuperVO[]) sumVOs);
					// 用于缓存回滚
					paramMap.put("sumvos", sumVOs);
					for (SumRelationVO sumvo : sumVOs)
					{
						// Each summary row's source relation id names a member bill whose business
						// bill is deleted next.
						unSumRelationIds.add(sumvo.getSrc_relationid());
					}
					if (CollectionUtils.isNotEmpty(unSumRelationIds))
					{
						ITXMessageDataService txMsgService =
								(ITXMessageDataService) NCLocator.getInstance()
										.lookup(ITXMessageDataService.class);
						Set<String> ids_nodes =
								txMsgService.fiterRelationIds(unSumRelationIds
										.toArray(new String[0]));// 过滤掉已提交的单据
						if (ids_nodes != null)
						{
							// 为了实现补凭证参照单据，使用EXTableContext中临时表实现，需要传入能确定范围的年这个维度
							TxBillUtil.setEXTableContext(
									unSumRelationIds
											.toArray(new String[0]),
									years.toArray(new String[0]));
							sumAggVOs = txMsgService
									.queryBillsBySrcRelationIDs(ids_nodes.toArray(new String[0]));
							EXTableContext.clearAllEXInfo();
							if (sumAggVOs != null && sumAggVOs.length > 0)
							{
								// 删除业务单据，并缓存到sumtxbills用于回滚
								txMsgService.realDelete(sumAggVOs);
								paramMap.put("sumtxbills", sumAggVOs);
							}
						}
					}
				}
			}
			// pks must be present; the array is copied into a list because updateErrData reads it
			// as a List.
			String[] pks = (String[]) paramMap.get("pks");
			List<String> list = new ArrayList<String>(pks.length);
			Collections.addAll(list, pks);
			map.put("pks", list);
			map.put("scene", paramMap.get("scene"));
			map.put("batchno", paramMap.get("batchno"));

			// A batch number together with a size selects the message path; anything else goes to
			// the saga compensation path.
			if (StringUtils.isNotBlank(batchno) && batch_size != null)
			{
				if (map.get("errMsg") != null)
				{
					// 存在异常信息，则设置异常信息，同时把状态调整为异常状态
					this.updateErrData(map);
					// updateErrData runs first because it puts sagas_business_batch_no into map,
					// and that key travels with the pushed error.
					SagasUtil.saveAndPushErrorMsg(map);
				}
				else
				{
					try
					{
						// A failed success push is only logged; the deletions already made are
						// kept.
						SagasUtil.pushSuccessMsg(map);
					}
					catch (Exception e)
					{
						Logger.error(e.getMessage(), e);
					}
				}
			}
			else
			{
				NCCSagas.startAddSaga();
				// scene is changed after map was filled, so only the compensation sees
				// delete_rollback; the message payload keeps the original scene.
				paramMap.put("scene", "delete_rollback");
				NCCSagas.compensate(IFipSagasCompensateCall.class, paramMap);
			}
		}
	}

	/**
	 * Marks the failed rows under one new batch number, using operating logs first and relation
	 * rows when no logs match.
	 */
	private void updateErrData(Map<String, Object> map) throws BusinessException
	{
		if (map != null && map.size() > 0)
		{
			List<String> pkList = (List<String>) map.get("pks");
			Integer status =
					map.get("status") == null ? -1 : Integer.parseInt(map.get("status").toString());
			if (pkList.size() > 0)
			{
				String sagas_business_batch_no = SagasUtil.generateUID();
				map.put("sagas_business_batch_no", sagas_business_batch_no);// 存异常信息，此处用于增加异常数据批次号，方便查询时根据批次号去筛选相同批次号的业务单据
				IOperatingLog ip =
						(IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);
				OperatingLogVO[] logvos = null;
				logvos = ip.queryByPKs(pkList.toArray(new String[0]));
				if (logvos != null && logvos.length > 0)
				{
					for (OperatingLogVO logvo : logvos)
					{
						// Only a positive status overwrites the flag: an unapprove error sets 4,
						// while a delete error keeps the current flag and only gains the message
						// and batch number.
						if (status.intValue() > 0L)
						{
							logvo.setOperateflag(status);
						}
						logvo.setOpmessage((String) map.get("errMsg"));
						logvo.setBatchno(sagas_business_batch_no);
					}
					ip.update(logvos);
				}
				else
				{
					// When the pks match no operating logs they are treated as relation keys, and
					// those rows only receive the batch number.
					IFipRelation ir = (IFipRelation) NCLocator.getInstance().lookup(IFipRelation.class);
					FipRelationVO[] relvos = ir.queryByPKs(pkList.toArray(new String[0]));
					if (relvos != null && relvos.length > 0)
					{
						for(FipRelationVO relvo : relvos) {
							relvo.setBatchno(sagas_business_batch_no);
						}
						ir.update(relvos);
					}
				}
			}
		}
	}
}
