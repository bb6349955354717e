/*
 * Recomputes accounting operating-log records given by primary key, and estimates how many
 * outbound calls such a recompute needs. With the org rule it collapses duplicate log rows,
 * deletes them and resends one message per source bill, grouped by bill type. Without the org
 * rule, batches above 1000 keys on a non-master cluster node are split across up to 10 server
 * endpoints and run as parallel FutureTasks. Otherwise the batch goes straight to
 * recomputeByPKs_RequiresNew. The private batch-size helpers mirror the same splitting: server
 * slices, then thread slices, then a per-slice count of 2 for plain rows plus 2 per summarised
 * bill type.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.common.IConfigKey;
import com.yonyou.cloud.middleware.MiddlewareRuntimeEnvironment;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.distribute.environment.DistEnvFactory;
import nc.bs.framework.distribute.environment.IDistributedEnv;
import nc.bs.framework.distribute.environment.IpAndPort;
import nc.bs.framework.distribute.environment.IpAndPortUtils;
import nc.bs.framework.distribute.environment.SystemInfo;
import nc.bs.framework.execute.Executor;
import nc.bs.framework.server.LiveServerAgent;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.framework.server.ServerInstance;
import nc.bs.logging.Logger;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.service.pub.FipMessageBO;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.TXMsgDataUtil;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class FipOperatingLogBO {

	public void recomputeByPKList(List<String> pklist, boolean isUseOrgRule)
			throws BusinessException {
		// 清理单据和明细账缓存
		FipBSCacheCleaner.clearAllCache();
		TxBillAndDetailBookCacheCleaner.clearAllCache();

		if (pklist == null || pklist.isEmpty())
			return;
		int runthreadlimit = 1000;// 需要分组的记录下限
		int listsize = pklist.size();
		// The org-rule branch works on every log row that shares a relation id with the given
		// keys, not only on the keys themselves.
		if (isUseOrgRule) {// 在pklist的语义就是所有重算关系主键的语义， 找到记录后去掉重复。
			String wherepart = " src_relationid in (select src_relationid from "
					+ OperatingLogVO.getDefaultTableName()
					+ " where "
					+ SqlTools.getInStr("pk_operatinglog", pklist, true) + ")";
			// Any existing relation row for these relation ids stops the recompute with an
			// exception before any log row is touched.
			FipRelationVO[] vos = new FipRelationBO().queryByWhere(wherepart);
			if (vos != null && vos.length > 0) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0024"));

			}
			// 过程：先把相关记录状态置为99，删除其中的重复记录，取出剩余记录后再全部删除
			// 找出重复记录id基本条件是一样的单据类型，一样的关系id，一样的创建组织，对他们进行断舍离
			BaseDAO dao = new BaseDAO();
			String upsql1 = "update "

			+ OperatingLogVO.getDefaultTableName() + " set "

			+ "operateflag" + "=99" + " where " + wherepart;
			// Marking every affected row with flag 99 first lets the next statements find this
			// batch by flag alone.
			dao.executeUpdate(upsql1);
			// Among rows flagged 99, keeps only the smallest pk_operatinglog for each (src_org,
			// src_billtype, src_relationid, operateflag) combination and deletes the rest. For
			// example, three rows with equal values and keys 5, 7 and 9 leave only 5.
			String delsql1 = "delete from "

					+ OperatingLogVO.getDefaultTableName()

					+ " where "

					+ "pk_operatinglog"

					+ ">(select min("

					+ "pk_operatinglog"

					+ ") from "

					+ OperatingLogVO.getDefaultTableName()

					+ " a where a."

					+ "src_org"

					+ "="

					+ OperatingLogVO.getDefaultTableName()

					+ "."

					+ "src_org"

					+ " and a."

					+ "src_billtype"

					+ "="

					+ OperatingLogVO.getDefaultTableName()

					+ "."

					+ "src_billtype"

					+ " and a."

					+ "src_relationid"

					+ "="

					+ OperatingLogVO.getDefaultTableName()

					+ "."

					+ "src_relationid"

					+ " and a."

					+ "operateflag"

					+ "="

					+ OperatingLogVO.getDefaultTableName()

					+ "."

					+ "operateflag"

					+

					") and "

					+ "operateflag"

					+ "=99";
			dao.executeUpdate(delsql1);
			// The surviving rows must be read before delsql2 removes them, because they are the
			// only source for the messages rebuilt below.
			OperatingLogVO[] tmpvos = queryByWhere(" operateflag=99 ");
			// delete
			String delsql2 = "delete from "

					+ OperatingLogVO.getDefaultTableName()

					+ " where "

					+ "operateflag" + "=99";
			dao.executeUpdate(delsql2);
			// When nothing survived, the rows are already deleted and no message is sent.
			if (tmpvos == null || tmpvos.length <= 0)
				return;
			// 按单据类型分类，重新发送消息
			HashMap<String, List<OperatingLogVO>> billmap = new HashMap<String, List<OperatingLogVO>>();
			java.util.List<OperatingLogVO> list;
			// Groups the surviving rows by source bill type, because each bill type needs its own
			// reflector service.
			for (OperatingLogVO operatingLogVO : tmpvos) {
				String src_billtype = operatingLogVO.getSrc_billtype();
				list = billmap.get(src_billtype);
				if (list == null) {
					list = new ArrayList<OperatingLogVO>();
					billmap.put(src_billtype, list);
				}
				list.add(operatingLogVO);
			}
			if (billmap.isEmpty())
				return;
			Set<Map.Entry<String, List<OperatingLogVO>>> entrySet = billmap
					.entrySet();
			List<OperatingLogVO> volist;
			String src_billtype;
			for (Map.Entry<String, List<OperatingLogVO>> entry : entrySet) {

				volist = entry.getValue();
				src_billtype = entry.getKey();
				if (volist == null || volist.isEmpty())
					continue;
				// The group of the first row in each bill-type list is used for the whole list.
				String src_group = volist.get(0).getSrc_group();
				TXMsgDataUtil.checkTXMsgDataType(src_group, src_billtype);
				IBillReflectorService ib = FipInterfaceCenter
						.getBillReflectorService(src_group, src_billtype);
				// A bill type with no registered IBillReflectorService aborts the whole call. Bill
				// types handled earlier in this loop have already sent their messages.
				if (ib == null) {
					throw new BusinessException(
							FipInterfaceCenter.getNoInterfaceFoundMessage(
									src_billtype, "IBillReflectorService"));
				}
				List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
				// srcinfo keeps the same order as volist, so index i below refers to the same log
				// row in srcinfo and in fipmessagevos.
				for (OperatingLogVO operatingLogVO : volist) {
					srcinfo.add(FipBasicRelationVO.convertFromOperatingVO(
							operatingLogVO).getSrcRelation());
				}
				// 根据关系查询单据列表
				Collection<FipExtendAggVO> billlist = ib
						.queryBillByRelations(srcinfo);
				HashMap<String, FipExtendAggVO> map = new HashMap<String, FipExtendAggVO>();
				if (billlist != null && !billlist.isEmpty()) {
					for (FipExtendAggVO fipExtendAggVO : billlist) {
						map.put(fipExtendAggVO.getRelationID(), fipExtendAggVO);
					}
				}
				// Each message is built from the matching bill found by relation id. Every
				// relation id with no bill is collected into sb, so that the error lists all of
				// them at once.
				FipMessageVO fipmessagevos[] = new FipMessageVO[volist.size()];
				StringBuffer sb = new StringBuffer();
				FipExtendAggVO fipExtendAggVO = null;
				for (int i = 0; i < fipmessagevos.length; i++) {
					fipmessagevos[i] = new FipMessageVO();
					fipExtendAggVO = map.get(srcinfo.get(i).getRelationID());
					if (fipExtendAggVO == null) {
						sb.append(",").append(srcinfo.get(i).getRelationID());
						continue;
					}
					// A bill's own message info takes priority. Without it, the source relation
					// info of the log row is used.
					if (fipExtendAggVO.getMessageinfo() != null) {
						fipmessagevos[i].setMessageinfo(fipExtendAggVO
								.getMessageinfo());
					} else {
						fipmessagevos[i].setMessageinfo(srcinfo.get(i));
					}
					// messageinfo优先取单据自带的数据信息，messagetype为0
					fipmessagevos[i]
							.setMessagetype(0);
					fipmessagevos[i].setBillVO(fipExtendAggVO.getBillVO());
				}
				// sb always starts with a comma, and substring(1) drops it. For example, ",A,B"
				// becomes "[A,B]". Nothing is sent for this bill type when any bill is missing.
				if (sb.length() > 0) {
					throw new BusinessException(
							NCLangRes4VoTransl
									.getNCLangRes()
									.getStrByID(
											"common",
											"MC7",
											null,
											new String[] {
													NCLangRes4VoTransl
															.getNCLangRes()
															.getStrByID(
																	"common",
																	"UC000-0002747")
															+ src_billtype
															+ ":",
													"[" + sb.substring(1) + "]" }));
				}
				new FipMessageBO().sendMessages(fipmessagevos);
			}

		} else {
			// Only batches larger than 1000 keys are distributed. Smaller batches and
			// single-server setups run locally in one call.
			if (listsize > runthreadlimit) {
				// 服务环境
				if (!ServerConfiguration.getServerConfiguration().isSingle()) {
					boolean canRunThread = !(ServerConfiguration
							.getServerConfiguration().isMaster());
					String masterURL = ServerConfiguration
							.getServerConfiguration()
							.getMasterEndpointURL();
					// Distribution happens only when this node is not the master. A master node
					// runs the whole list locally.
					if (canRunThread) {// 不是master，进行分组后调度到各服务器本地方法执行
						LiveServerAgent ip = (LiveServerAgent) NCLocator
								.getInstance().lookup(LiveServerAgent.class);
						ServerInstance[] svi = ip.getServerInstances();
						HashMap<String, String> serverURLmap = new HashMap<String, String>();
						// Keys are wrapped as ":url:". The master URL is pre-registered, so the
						// master is never chosen as a worker, and repeated URLs are skipped.
						serverURLmap.put(":" + masterURL + ":", "master");
						ArrayList<RecomputeCallable<Object>> calllist = new ArrayList<RecomputeCallable<Object>>();
						RecomputeCallable<Object> selfproxy = null;
						for (int i = 0; i < svi.length; i++) {
							Properties prop = new Properties();
							prop.setProperty(
									"SERVICEDISPATCH_URL",
									ServerConfiguration
											.getServerConfiguration()
											.getServerEndpointURL(
													svi[i].getName()));
							prop.setProperty("nc.targetModule", "fip");
							String key = ":"
									+ prop.getProperty("SERVICEDISPATCH_URL")
									+ ":";
							if (serverURLmap.get(key) == null) {
								IOperatingLog ipt = (IOperatingLog) NCLocator
										.getInstance(prop).lookup(
												IOperatingLog.class);
								// The caller's invocation context is captured here and set again
								// inside call(), because the task runs on a thread started by
								// Executor rather than on the calling thread.
								final String datasource = InvocationInfoProxy
										.getInstance().getUserDataSource();
								final String langcode = InvocationInfoProxy
										.getInstance().getLangCode();
								final String userid = InvocationInfoProxy
										.getInstance().getUserId();
								final String loglevel = InvocationInfoProxy
										.getInstance().getLogLevel();
								final String groupid = InvocationInfoProxy
										.getInstance().getGroupId();
								if (ipt != null) {
									RecomputeCallable<Object> c = new RecomputeCallable<Object>() {

										@Override
										public Object call() throws Exception {
											InvocationInfoProxy.getInstance()
													.setUserDataSource(
															datasource);
											InvocationInfoProxy.getInstance()
													.setLangCode(langcode);
											InvocationInfoProxy.getInstance()
													.setUserId(userid);
											InvocationInfoProxy.getInstance()
													.setLogLevel(loglevel);
											InvocationInfoProxy.getInstance()
													.setGroupId(groupid);

											// Each task runs preProcess, then the remote
											// recompute, then postProcess on success or
											// postErrorProcess on failure, and always
											// clearProcess. Failures are rethrown so that the
											// FutureTask records them.
											preProcess();
											try {
												ipt.recomputeByPKs_RequiresNew(
														getPklist(), null);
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
									// Remembers which task points back at this server, so that it
									// can be dropped when enough other servers are available.
									if (prop.getProperty(
											"SERVICEDISPATCH_URL").equals(
											ServerConfiguration
													.getServerConfiguration()
													.getServerEndpointURL(
															ServerConfiguration
																	.getServerConfiguration()
																	.getServerName()))) {
										selfproxy = c;
									}
									calllist.add(c);
									serverURLmap.put(key, key);
								} else {
									// An endpoint whose IOperatingLog lookup returned null is
									// marked so that it is not tried again, and it gets no task.
									serverURLmap.put(key, "deadserver");
								}
							}
						}
						if (calllist.isEmpty())// 没有可调度的服务器，在当前服务器上执行
						{
							recomputeByPKs_RequiresNew(pklist, null);
						} else {
							int servercount = calllist.size();
							// With more than 5 usable servers, the local server is left out. Work
							// is then split over at most 10 tasks, and tasks beyond the first 10
							// get no keys and never start.
							if (servercount > 5 && selfproxy != null) {
								calllist.remove(selfproxy);
							}
							servercount = calllist.size();
							int limitserver = 10;
							if (servercount > limitserver) {
								servercount = limitserver;
							}
							// The +1 makes every slice except the last a full groupcount. For
							// example, 2500 keys on 4 servers gives groupcount 626 and slices
							// [0,626), [626,1252), [1252,1878) and [1878,2500).
							int groupcount = listsize / servercount + 1;
							List<String> sublist;
							java.util.ArrayList<FutureTask<Object>> futurelist = new ArrayList<FutureTask<Object>>();
							for (int i = 0; i < servercount; i++) {
								if (i == servercount - 1) {
									sublist = pklist.subList(groupcount * i,
											listsize);
								} else {
									sublist = pklist.subList(groupcount * i,
											groupcount * i + groupcount);
								}
								ArrayList<String> tmplist = new ArrayList<String>();
								// Each task receives its own ArrayList copy instead of a subList
								// view of pklist.
								tmplist.addAll(sublist);
								calllist.get(i).setPklist(tmplist);
								FutureTask<Object> f = new FutureTask<Object>(calllist
										.get(i));
								futurelist.add(f);
								Executor e = new Executor(f,
										"RecomputeCallableThread4Servers" + i);
								e.start();
							}
							for (FutureTask<Object> futureTask : futurelist) {
								try {
									// Each wait is limited to 300 ms per key in a slice. For
									// example, 626 keys allow 187800 ms. Only a BusinessException
									// cause is rethrown. Other failures and interrupts are logged,
									// and a timeout cancels the task.
									futureTask.get(300 * (groupcount),
											TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {
									Logger.error("", e);
								} catch (ExecutionException e) {
									Logger.error("", e);
									if (e.getCause() instanceof BusinessException) {
										throw (BusinessException) e.getCause();
									}
								} catch (TimeoutException e) {
									if (!futureTask.isDone()
											&& !futureTask.isCancelled()) {
										futureTask.cancel(true);// 超时未完成则取消任务
									}
								}
							}
						}
					} else {
						// 在当前服务器上面执行，不分组
						recomputeByPKs_RequiresNew(pklist, null);
					}
				} else {
					// 单机环境不分组
					recomputeByPKs_RequiresNew(pklist, null);
				}
			} else {
				// 数据量小，不分组直接执行
				recomputeByPKs_RequiresNew(pklist, null);
			}
		}
	}

	/**
	 * Estimates the batch size with the same splitting as the distributed recompute, but over the
	 * distributed-environment IP list instead of live server instances. The result is 0 when the
	 * app code is absent.
	 */
	private Integer computeBatchSize(List<String> pklist) throws BusinessException {
		Integer batchSize = 0;
		int runthreadlimit = 1000;// 需要分组的记录下限
		int listsize = pklist.size();
		if (listsize > runthreadlimit) {
			// 服务环境
			String serviceName = (String) MiddlewareRuntimeEnvironment.get(IConfigKey.Keys.APP_CODE);
			if (serviceName != null) {
				SystemInfo sysinfo = getSysInfo();
				IpAndPort[] ipp = sysinfo.getIps();
				// A single IP means one server, so no server-level split is made.
				if (ipp.length == 1) {
					// 在当前服务器上面执行，不分组
					batchSize += computeSingleServerBatchSize(pklist);
				} else {
					HashMap<String, String> serverURLmap = new HashMap<String, String>();
					ArrayList<String> calllist = new ArrayList<String>();
					IpAndPort localIpPort = getLocalIpPortCloud();
					for (int i = 0; i < ipp.length; i++) {
						Properties prop = new Properties();
						prop.setProperty("SERVICEDISPATCH_URL", getUrl(ipp[i]));
						String key = ":" + prop.getProperty("SERVICEDISPATCH_URL") + ":";
						// Duplicate endpoints and this server's own endpoint are skipped. If every
						// IP resolves to the local URL, no slice is counted and the result stays
						// 0.
						if (serverURLmap.get(key) != null) {
							continue;
						}
						if (prop.getProperty("SERVICEDISPATCH_URL").equals(getUrl(localIpPort))) {
							continue;
						}
						calllist.add(key);
						serverURLmap.put(key, key);
					} // for循环结束
					if (!calllist.isEmpty()) {// 多个服务器进行数据处理
						int servercount = calllist.size();
						int limitserver = 10;
						if (servercount > limitserver) {
							servercount = limitserver;
						}
						// The slices match the recompute split. For example, 1500 keys over 2
						// servers gives groupcount 751 and slices [0,751) and [751,1500). Each
						// slice's count is summed, so the same bill type can be counted in more
						// than one slice.
						int groupcount = listsize / servercount + 1;
						List<String> sublist;
						for (int i = 0; i < servercount; i++) {
							if (i == servercount - 1) {
								sublist = pklist.subList(groupcount * i, listsize);
							} else {
								sublist = pklist.subList(groupcount * i, groupcount * i + groupcount);
							}
							ArrayList<String> tmplist = new ArrayList<String>();
							tmplist.addAll(sublist);
							batchSize += computeSingleServerBatchSize(tmplist);
						}
					}
				}
			}
		} else {
			// 数据量小，不分组直接计算
			batchSize += computeSingleServerBatchSize(pklist);
		}
		return batchSize;
	}

	/**
	 * Mirrors a three-thread split for more than 100 keys. For example, 300 keys gives groupcount
	 * 101 and slices [0,101), [101,202) and [202,300). The counts of the slices are summed.
	 */
	private Integer computeSingleServerBatchSize(List<String> pklist) throws BusinessException {
		Integer batchSize = 0;
		int threadcount = 3;// 一个管理数据中心线程数量
		int runthreadlimit = 100;// 需要起多条线程计算的记录下限
		int listsize = pklist.size();
		List<String> sublist;
		if (listsize > runthreadlimit) {
			int groupcount = listsize / threadcount + 1;
			for (int i = 0; i < threadcount; i++) {
				if (i == threadcount - 1) {
					sublist = pklist.subList(groupcount * i, listsize);
				} else {
					sublist = pklist.subList(groupcount * i, groupcount * i + groupcount);
				}
				ArrayList<String> tmplist = new ArrayList<String>();
				tmplist.addAll(sublist);
				batchSize += computeDataBatchSize(tmplist);
			}
		} else {
			batchSize += computeDataBatchSize(pklist);
		}
		return batchSize;
	}

	@SuppressWarnings("unchecked")
	private Integer computeDataBatchSize(List<String> pklist)
			throws BusinessException {
		// Loads the log rows for the keys and splits them by sumflag. A null sumflag counts as not
		// summarised.
		Integer batchSize = 0;
		String wherepart = SqlTools.getInStr("pk_operatinglog", pklist, true);
		BaseDAO dao = new BaseDAO();
		Collection<OperatingLogVO> opvolist;
		opvolist = dao.retrieveByClause(OperatingLogVO.class, wherepart);
		if (opvolist == null || opvolist.isEmpty())
			return batchSize;
		// 分成进明细账和进单据两类
		ArrayList<FipBasicRelationVO> volist = new ArrayList<FipBasicRelationVO>();
		ArrayList<FipBasicRelationVO> sumvolist = new ArrayList<FipBasicRelationVO>();
		for (OperatingLogVO operatingLogVO : opvolist) {
			if (operatingLogVO.getSumflag() != null
					&& operatingLogVO.getSumflag().booleanValue())
				sumvolist.add(FipBasicRelationVO
						.convertFromOperatingVO(operatingLogVO));
			else
				volist.add(FipBasicRelationVO
						.convertFromOperatingVO(operatingLogVO));
		}
		// Any non-summarised row adds a flat 2, however many such rows there are.
		if (!volist.isEmpty()) {
			// 至少有2个线程对外访问
			batchSize += 2;
		}
		if (!sumvolist.isEmpty()) {
			// 根据分组id找到单据类型，每个单据类型计2
			ArrayList<String> grouplist = new ArrayList<String>();
			// For summarised rows the relation id is used as the groupid when looking up
			// SumRelationVO rows.
			for (FipBasicRelationVO vo : sumvolist) {
				grouplist.add(vo.getSrcRelation().getRelationID());
			}

			SumRelationVO[] sumvos = new FipSumRelationProxy().queryByWhere(
					SqlTools.getInStr("groupid", grouplist, true));
			if (sumvos != null) {
				HashMap<String, String> groupbill = new HashMap<String, String>();
				for (int i = 0; i < sumvos.length; i++) {
					SumRelationVO vo = sumvos[i];
					if (vo == null)
						continue;
					// Counts each distinct source bill type once. For example, plain rows plus
					// summary groups for bill types A, A and B give 2 + 2*2 = 6.
					String pk_billtype = groupbill.get(vo.getSrc_billtype());
					if (pk_billtype == null) {
						groupbill.put(vo.getSrc_billtype(), vo.getSrc_billtype());
					}
				}
				batchSize += groupbill.keySet().size()*2;
			}
		}
		return batchSize;
	}

	/**
	 * Wraps any failure of the local address lookup in a BusinessException.
	 */
	private IpAndPort getLocalIpPortCloud() throws BusinessException {
		try {
			IpAndPort ipAndPort = IpAndPortUtils.getLocalIpPortCloud();
			return ipAndPort;
		} catch (Exception ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Fetches the distributed-environment system info, whose IP list drives the server split in
	 * computeBatchSize. Any failure is wrapped in a BusinessException.
	 */
	private SystemInfo getSysInfo() throws BusinessException {
		try {
			IDistributedEnv env = DistEnvFactory.getInstance()
					.getDistributedEnv();
			SystemInfo info = env.getDistEnv();
			return info;
		} catch (Exception ex) {
			throw new BusinessException(ex);
		}
	}

	private String getUrl(IpAndPort ipp) {
		String urlPostfix = "/ServiceDispatcherServlet";
		String prefix = "http://";
		String masterUrl = ServerConfiguration.getServerConfiguration()
				.getMasterEndpointURL();
		if (masterUrl.startsWith("https")) {
			prefix = "https://";
		}
		String url = prefix + ipp.getIp() + ":" + String.valueOf(ipp.getPort())
				+ urlPostfix;
		return url;
	}

}
