/*
 * Deletes financial-integration operating logs together with the records hanging off them, and
 * splits recompute work across worker threads. Both delete entry points collect the relation ids,
 * target bill type and organisation, and business years from the logs. They then validate and lock
 * the logs, delete detail-book rows, the logs, transfer-message data and matching summary
 * relations. In a non-merged deployment this runs inside a saga with dynamic locks; in a merged
 * one it takes PK batch locks instead. The recompute method forwards the caller's invocation
 * context to each thread and rethrows only the BusinessException failures of the workers.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.common.IConfigKey;
import com.yonyou.cloud.middleware.MiddlewareRuntimeEnvironment;
import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.framework.common.IAttributeManager;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.execute.Executor;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.logging.Logger;
import nc.bs.uap.lock.PKLock;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.itf.gl.voucher.IVoucher;
import nc.itf.nresa.voucher.dutyvoucher.IDutyVoucherDeleteCheck4Fip;
import nc.pub.fip.pubtools.SagasUtil;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.commons.collections.CollectionUtils;
import fendetor.commons.lang.ArrayUtils;
import fendetor.commons.lang.StringUtils;

public class FipOperatingLogBO {

	/**
	 * 批量删除操作日志
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException {
		// A fresh saga is started before any early return, so even a null batchVO has already
		// opened one.
		NCCSagas.startNewSaga();
		List<String> lockList = new ArrayList<>();
		String global_batchno = null;
		if(batchVO == null)return null;
		
		
		Set<String> batchnos = new HashSet<>();
		Object[] objs = batchVO.getDelObjs();
		if(objs!= null){
			if(!NCCEnv.isMerged()){
				// Outside a merged deployment the first delete object's batch number carries a
				// global prefix: "G1-B7" becomes global "G1" with batchno "B7", and "G1" alone
				// becomes global "G1" with batchno null. objs[0] must be non-null here or the call
				// fails.
				String batchno = ((OperatingLogVO) objs[0]).getBatchno();
				if (StringUtils.isNotBlank(batchno)) {
					String[] noArr = batchno.split("-");
					if (noArr.length > 1) {
						global_batchno = noArr[0];
						((OperatingLogVO) objs[0]).setBatchno(noArr[1]);
					} else {
						global_batchno = noArr[0];
						((OperatingLogVO) objs[0]).setBatchno(null);
					}					
				}
			}
			
			List<String> relationList = new ArrayList<String>();
			List<OperatingLogVO> volist = new ArrayList<>();
			List<String> pklist = new ArrayList<>();
			List<String> pklogs = new ArrayList<>();
			String des_billtype = null;
			String des_org = null;
			Set<String> years = new HashSet<>();
			// Null entries are skipped. The bill type and organisation come from the first log
			// that has them, and years is a set, so two logs dated in the same year add it only
			// once.
			for (Object vo : objs) {
				if(vo != null){
					OperatingLogVO opvo = (OperatingLogVO)vo;
					
					volist.add(opvo);
					if (StringUtils.isNotBlank(opvo.getBatchno())) {
						batchnos.add(opvo.getBatchno());
					}
					// Every log is stamped with flag 16 before update() runs, so the persisted
					// rows carry that flag.
					opvo.setOperateflag(16);
					relationList.add(opvo.getSrc_relationid());
					// Lock keys are the table name joined to the log primary key; the merged path
					// below acquires them as one batch.
					lockList.add(OperatingLogVO.getDefaultTableName()+opvo.getPk_operatinglog());
					pklist.add(opvo.getDes_relationid());
					pklogs.add(opvo.getPk_operatinglog());
					des_billtype = des_billtype == null ? opvo.getDes_billtype() : des_billtype;
					des_org = des_org == null ? opvo.getDes_org() : des_org;
					UFDate srcBusiDate = opvo.getSrc_busidate();
					if(srcBusiDate != null){
						years.add(String.valueOf(srcBusiDate.getLocalYear()));
					}
					UFDate desBusiDate = opvo.getDes_busidate();
					if(desBusiDate != null){
						years.add(String.valueOf(desBusiDate.getLocalYear()));
					}//年度放入

				}
			}
			boolean locked = false;
			String[] array = (String[])lockList.toArray(new String[0]);
			
			try{

				boolean isMerged = NCCEnv.isMerged();

				// The saga path locks the logs, checks their timestamps against the database,
				// clears error messages for the collected batch numbers, and runs the target-side
				// delete check for voucher types "C0" and "NRESA03" only. Other bill types skip
				// that check.
				if (!isMerged) {
					SagasUtil.addDynamicLock(volist.toArray(new OperatingLogVO[0]));
					SagasUtil.checkBillsTs(volist.toArray(new OperatingLogVO[0]));
					SagasUtil.deleteErrMsg(batchnos.toArray(new String[0]));
					if("C0".equalsIgnoreCase(des_billtype)){
						NCLocator.getInstance().lookup(IVoucher.class).checkDeleteVouchersSagasCheck(pklist.toArray(new String[0]));
					}else if("NRESA03".equalsIgnoreCase(des_billtype)){
						NCLocator.getInstance().lookup(IDutyVoucherDeleteCheck4Fip.class).validateBeforeDelete(pklist.toArray(new String[0]));
					}
					if(volist != null && volist.size() > 0){
						update( volist);
					}
				}else {
				// When the batch lock cannot be taken, a localized BusinessException is thrown.
				// locked stays false, so the finally block releases nothing.
				locked = PKLock.getInstance().acquireBatchLock(array, null,null);
				if (!locked)
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0003"));
				}
				
				if(!NCCEnv.isMerged() && volist != null && volist.size() > 0) {
					// The global batch number split off earlier is put back on the first collected
					// log before deletion. The relation lookups below therefore see the prefix
					// rather than the inner batch number.
					volist.get(0).setBatchno(global_batchno);
				}
				
				if(NCCEnv.isMerged()) {

					// An empty relation list means no log was collected, and then nothing at all
					// is deleted on the merged path.
					if(!relationList.isEmpty()) {
						// Detail-book deletion runs only when the first target relation id is
						// non-null. The extension-table context must be set from the relation ids
						// and years before deleteDLAndBD and cleared after it.
						if(pklist.size() > 0 && pklist.get(0) != null) {
							String[] relationIds = relationList.toArray(new String[0]);
							DetailBookTransUtil.setEXTableContext(relationIds, years.toArray(new String[0]));
							new FipDetailBookBO().deleteDLAndBD(relationList.toArray(new String[0]), des_billtype, des_org);
							EXTableContext.clearAllEXInfo();
						}
						deleteVOList(volist);

						NCLocator.getInstance().lookup(ITXMessageDataService.class).realDeleteByRelationIDs(relationList.toArray(new String[0]),years.toArray(new String[0]));
						// Builds an IN filter on groupid plus an equality on des_billtype with
						// single quotes doubled: "A'B" becomes 'A''B'.
						String sqlWhere = SqlTools.getInStr("groupid", relationList, true) +
								" and " + "des_billtype" + " = '"+StringUtils.replace(des_billtype, "'", "''")+"'";
						SumRelationVO[] sumvos = NCLocator.getInstance().
								lookup(IFipSumRelation.class).
								queryByWhere(sqlWhere);
						List<String> unSumRelationIds = new ArrayList<>();
						// Each summary relation found adds its source relation id for a second
						// message cleanup. The relations themselves are then deleted through
						// BaseDAO.
						if(sumvos != null){
							for (SumRelationVO sumvo : sumvos) {
								unSumRelationIds.add(sumvo.getSrc_relationid());
							}

							new BaseDAO().deleteVOArray(sumvos);
						}

						if(unSumRelationIds.size()>0){
							NCLocator.getInstance().lookup(ITXMessageDataService.class).realDeleteByRelationIDs(unSumRelationIds.toArray(new String[0]),years.toArray(new String[0]));
						}
					}

				}else {
					deleteVOList(volist);
				}
				
			}catch(Exception e){
				// Failures are logged and rethrown unchanged; the finally block still releases any
				// batch lock that was taken.
				Logger.error(e.getMessage(), e);
				throw e;
			}finally{
				if(locked)
				{
				  PKLock.getInstance().releaseBatchLock(array,null,null);
				}	
			}
		}
		// The same batchVO is returned, with its delete objects now carrying flag 16 and the first
		// one's batch number rewritten.
		return batchVO;
	}


	/**
	 * Saga-only variant of the delete that takes a plain array. An empty or null array returns
	 * before any saga starts. Null elements are not skipped and would fail in the loop.
	 */
	public void deleteOplogWFW(OperatingLogVO[] vos) throws BusinessException {
		if(ArrayUtils.isEmpty(vos)){
			return;
		}
		//分布式事务
		NCCSagas.startNewSaga();
		String global_batchno = null;

		// Same batch-number split as batchSave: "G1-B7" gives global "G1" and sets vos[0] to "B7".
		String batchno = vos[0].getBatchno();
		if (StringUtils.isNotBlank(batchno)) {
			String[] noArr = batchno.split("-");
			if (noArr.length > 1) {
				global_batchno = noArr[0];
				vos[0].setBatchno(noArr[1]);
			} else {
				global_batchno = noArr[0];
				vos[0].setBatchno(null);
			}
		}

		Set<String> batchnos = new HashSet<>();
		List<String> relationList = new ArrayList<String>();
		List<OperatingLogVO> volist = new ArrayList<>();
		List<String> pklist = new ArrayList<>();
		List<String> pklogs = new ArrayList<>();
		String des_billtype = null;
		String des_org = null;
		Set<String> years = new HashSet<>();
		for (OperatingLogVO opvo : vos) {
			if (StringUtils.isNotBlank(opvo.getBatchno())) {
				batchnos.add(opvo.getBatchno());
			}
			opvo.setOperateflag(16);
			volist.add(opvo);
			relationList.add(opvo.getSrc_relationid());
			// Only non-null target relation ids are collected. The delete check and the
			// detail-book step therefore run only when at least one target relation exists.
			if(!Objects.isNull(opvo.getDes_relationid())){
				pklist.add(opvo.getDes_relationid());
			}
			pklogs.add(opvo.getPk_operatinglog());
			des_billtype = des_billtype == null ? opvo.getDes_billtype() : des_billtype;
			des_org = des_org == null ? opvo.getDes_org() : des_org;
			UFDate srcBusiDate = opvo.getSrc_busidate();
			if(srcBusiDate != null){
				years.add(String.valueOf(srcBusiDate.getLocalYear()));
			}
			UFDate desBusiDate = opvo.getDes_busidate();
			if(desBusiDate != null){
				years.add(String.valueOf(desBusiDate.getLocalYear()));
			}//年度放入
		}
		try{
			SagasUtil.addDynamicLock(volist.toArray(new OperatingLogVO[0]));
			SagasUtil.checkBillsTs(volist.toArray(new OperatingLogVO[0]));
			SagasUtil.deleteErrMsg(batchnos.toArray(new String[0]));
			if(CollectionUtils.isNotEmpty(pklist)){
				if("C0".equalsIgnoreCase(des_billtype)){
					NCLocator.getInstance().lookup(IVoucher.class).checkDeleteVouchersSagasCheck(pklist.toArray(new String[0]));
				}else if("NRESA03".equalsIgnoreCase(des_billtype)){
					NCLocator.getInstance().lookup(IDutyVoucherDeleteCheck4Fip.class).validateBeforeDelete(pklist.toArray(new String[0]));
				}
			}
			// The logs are updated with flag 16 inside the saga before the global batch number is
			// restored and the deletes begin.
			if(volist != null && volist.size() > 0){
				update( volist);
			}


			if(volist != null && volist.size() > 0)
			{
				volist.get(0).setBatchno(global_batchno);
			}

			if(!relationList.isEmpty())
			{
				if(pklist.size() > 0 && pklist.get(0) != null)
				{
					new FipDetailBookBO().deleteDLAndBD(relationList.toArray(new String[0]), des_billtype, des_org);
				}

				// The summary relations are queried before deleteVOList removes the logs, so their
				// source relation ids are captured for the message cleanup below.
				String sqlWhere = SqlTools.getInStr("groupid", relationList, true) +
						" and " + "des_billtype" + " = '"+StringUtils.replace(des_billtype, "'", "''")+"'";
				SumRelationVO[] sumvos = NCLocator.getInstance().
						lookup(IFipSumRelation.class).
						queryByWhere(sqlWhere);


				deleteVOList(volist);

				List<String> unSumRelationIds = new ArrayList<>();
				if(sumvos != null){
					for (SumRelationVO sumvo : sumvos) {
						unSumRelationIds.add(sumvo.getSrc_relationid());
					}
				}
				// Transfer-message data is removed first for the logs' own relation ids, then for
				// the source ids of the summary relations, both limited to the collected years.
				NCLocator.getInstance().lookup(ITXMessageDataService.class).realDeleteByRelationIDs(
						relationList.toArray(new String[0]),years.toArray(new String[0]));
				if(unSumRelationIds.size()>0){
					NCLocator.getInstance().lookup(ITXMessageDataService.class).realDeleteByRelationIDs(unSumRelationIds.toArray(new String[0]),years.toArray(new String[0]));
				}
			}
		}catch(Exception e){
			Logger.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Recomputes the given primary keys, running up to three parallel workers when the list holds
	 * more than 100 keys. A null or empty list does nothing and logs no timing.
	 */
	public void recomputeByPKs_RequiresNew(final List<String> pklist,
														  final Map<String, Object> recomputeMap) throws BusinessException {
		//获取线程池的数据给到线程用
		if(recomputeMap != null && recomputeMap.get("tabid") != null){
			IAttributeManager manager = (IAttributeManager) NCLocator.getInstance().lookup(
					"nc.bs.framework.core.service.RequestAttributeManager");
			Object tabid = manager.getAttribute("tabid");
			if(tabid == null){
				manager.setAttribute("tabid", recomputeMap.get("tabid"));
			}
		}
		long start = System.currentTimeMillis();
		if (null != pklist && !pklist.isEmpty()) {
			int threadcount = 3;
			int runthreadlimit = 100;
			int listsize = pklist.size();
			// With 100 keys or fewer everything runs in the current thread through
			// recomputeByPKs_atomic with the caller's map.
			if (listsize > runthreadlimit) {
				String serviceName = (String) MiddlewareRuntimeEnvironment.get(IConfigKey.Keys.APP_CODE);
				// When an application code is configured, workers call the locally looked-up
				// service and receive the map, tabid and call id. Otherwise the map is not passed.
				if (serviceName != null) {
					final IOperatingLog ip = (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);
					final String datasource = InvocationInfoProxy.getInstance().getUserDataSource();
					final String langcode = InvocationInfoProxy.getInstance().getLangCode();
					final String userid = InvocationInfoProxy.getInstance().getUserId();
					final String loglevel = InvocationInfoProxy.getInstance().getLogLevel();
					final String groupid = InvocationInfoProxy.getInstance().getGroupId();
					final String callid = InvocationInfoProxy.getInstance().getCallId();
					final Map<String, Object> map = recomputeMap;
					IAttributeManager manager = (IAttributeManager) NCLocator.getInstance().lookup(
							"nc.bs.framework.core.service.RequestAttributeManager");
					Object tabid = manager.getAttribute("tabid");
					final Object tab_id = tabid;
					// Keys are split into three chunks. For 250 keys groupcount is 84, giving
					// [0,84), [84,168) and [168,250). The last chunk takes the remainder, which
					// can be smaller.
					int groupcount = listsize / threadcount + 1;
					ArrayList<FutureTask<Object>> futurelist = new ArrayList<>();
					for (int i = 0; i < threadcount; i++) {
						List<String> sublist = null;
						if (i == threadcount - 1) {
							sublist = pklist.subList(groupcount * i, listsize);
						} else {
							sublist = pklist.subList(groupcount * i,  groupcount * i + groupcount);
						}
						// Each worker first restores the caller's data source, language, user, log
						// level, group, call id and tabid captured above. preProcess, postProcess
						// or postErrorProcess, and clearProcess then bracket the service call.
						RecomputeCallable<Object> c = new RecomputeCallable<Object>() {
							@Override
							public Object call() throws Exception {
								InvocationInfoProxy.getInstance().setUserDataSource(datasource);
								InvocationInfoProxy.getInstance().setLangCode(langcode);
								InvocationInfoProxy.getInstance().setUserId(userid);
								InvocationInfoProxy.getInstance().setLogLevel(loglevel);
								InvocationInfoProxy.getInstance().setGroupId(groupid);
								InvocationInfoProxy.getInstance().setCallId(callid);
								IAttributeManager manager = (IAttributeManager) NCLocator.getInstance().lookup(
										"nc.bs.framework.core.service.RequestAttributeManager");
								manager.setAttribute("tabid", tab_id);
								preProcess();
								try {
									long start1 = System.currentTimeMillis();
									ip.recomputeAtomic_RequiresNew(getPklist(), false, map);
									long end1 = System.currentTimeMillis();
									Logger.error("[FIP Distribute] currentTread:["+Thread.currentThread().getName()+"] cost ms " + (end1 - start1));
									postProcess();
									return Boolean.TRUE;
								} catch (Exception e) {
									postErrorProcess(e);
									throw e;
								} finally {
									clearProcess();
								}
							}
						};
						// The subList is a view backed by the caller's list, so it is copied
						// before being handed to the worker thread.
						ArrayList<String> tmplist = new ArrayList<>();
						tmplist.addAll(sublist);
						c.setPklist(tmplist);
						FutureTask<Object> f = new FutureTask<Object>(c);
						futurelist.add(f);
						Executor e = new Executor(f, "RecomputeCallableThread" + i);
						e.start();
					}
					for (FutureTask<Object> futureTask : futurelist) {
						try {
							// Futures are awaited in order, each for groupcount*2000 ms; 84 keys
							// allow 168000 ms. The waits add up across the three workers.
							futureTask.get(groupcount * 2000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException interruptedException) {
							Logger.error("", interruptedException);
						} catch (ExecutionException executionException) {
							Logger.error("", executionException);
							// Only a BusinessException cause is rethrown. Other execution failures
							// and interrupts are just logged, and a timed-out task is cancelled
							// without raising an error.
							if (executionException.getCause() instanceof BusinessException) {
								throw (BusinessException) executionException.getCause();
							}
						} catch (TimeoutException e2) {
							if (!futureTask.isDone() && !futureTask.isCancelled()) {
								futureTask.cancel(true);
							}
						}
					}
				} else {
					// Without an application code, threads are used only on a single server or a
					// non-master node. On a cluster node the service is looked up through the
					// node's own endpoint URL with target module "fip".
					boolean single = ServerConfiguration.getServerConfiguration().isSingle();
					boolean canRunThread =
							single || !ServerConfiguration.getServerConfiguration().isMaster();
					if (canRunThread) {
						Properties prop = new Properties();
						prop.setProperty(
								"SERVICEDISPATCH_URL",
								ServerConfiguration.getServerConfiguration().getServerEndpointURL(
										ServerConfiguration.getServerConfiguration().getServerName()));
						prop.setProperty("nc.targetModule", "fip");
						final IOperatingLog ip =
								single
										? (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class)
										: (IOperatingLog) NCLocator.getInstance(prop).lookup(IOperatingLog.class);
						final String datasource = InvocationInfoProxy.getInstance().getUserDataSource();
						final String langcode = InvocationInfoProxy.getInstance().getLangCode();
						final String userid = InvocationInfoProxy.getInstance().getUserId();
						final String loglevel = InvocationInfoProxy.getInstance().getLogLevel();
						final String groupid = InvocationInfoProxy.getInstance().getGroupId();
						int groupcount = listsize / threadcount + 1;
						ArrayList<FutureTask<Object>> futurelist = new ArrayList<>();
						for (int i = 0; i < threadcount; i++) {
							List<String> sublist = null;
							if (i == threadcount - 1) {
								sublist = pklist.subList(groupcount * i, listsize);
							} else {
								sublist = pklist.subList(groupcount * i, groupcount * i + groupcount);
							}
							RecomputeCallable<Object> c = new RecomputeCallable<Object>() {
								@Override
								public Object call() throws Exception {
									InvocationInfoProxy.getInstance().setUserDataSource(datasource);
									InvocationInfoProxy.getInstance().setLangCode(langcode);
									InvocationInfoProxy.getInstance().setUserId(userid);
									InvocationInfoProxy.getInstance().setLogLevel(loglevel);
									InvocationInfoProxy.getInstance().setGroupId(groupid);
									preProcess();
									try {
										// This branch passes a null map, so recompute options in
										// recomputeMap do not reach these workers.
										ip.recomputeAtomic_RequiresNew(getPklist(), false,null);
										postProcess();
										return Boolean.TRUE;
									} catch (Exception e) {
										postErrorProcess(e);
										throw e;
									} finally {
										clearProcess();
									}
								}
							};
							ArrayList<String> tmplist = new ArrayList<>();
							tmplist.addAll(sublist);
							c.setPklist(tmplist);
							FutureTask<Object> f = new FutureTask<Object>(c);
							futurelist.add(f);
							Executor e = new Executor(f, "RecomputeCallableThread" + i);
							e.start();
						}
						for (FutureTask<Object> futureTask : futurelist) {
							try {
								futureTask.get(groupcount * 2000, TimeUnit.MILLISECONDS);
							} catch (InterruptedException interruptedException) {
								Logger.error("", interruptedException);
							} catch (ExecutionException executionException) {
								Logger.error("", executionException);
								if (executionException.getCause() instanceof BusinessException) {
									throw (BusinessException) executionException.getCause();
								}
							} catch (TimeoutException e2) {
								if (!futureTask.isDone() && !futureTask.isCancelled()) {
									futureTask.cancel(true);
								}
							}
						}
					} else {
						// On a master node of a cluster the recompute runs synchronously in the
						// current thread, again with a null map.
						recomputeByPKs_atomic(pklist, false, null);
					}
				}
			} else {
				recomputeByPKs_atomic(pklist, false, recomputeMap);
			}
			long end = System.currentTimeMillis();
			// The total elapsed time is logged at error level, tagged with the local server URL.
			Logger.error("[FIP Distribute] currentServer:["+getUrl(getLocalIpPortCloud())+"] cost ms " + (end - start));
		}
	}

}
