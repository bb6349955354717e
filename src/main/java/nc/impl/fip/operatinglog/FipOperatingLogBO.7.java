package nc.impl.fip.operatinglog;

import com.yonyou.cloud.ncc.NCCEnv;
import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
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

import nc.bs.businessevent.BusinessEvent;
import nc.bs.businessevent.EventDispatcher;
import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.IAttributeManager;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.distribute.environment.IpAndPort;
import nc.bs.framework.distribute.environment.SystemInfo;
import nc.bs.framework.execute.Executor;
import nc.bs.framework.server.LiveServerAgent;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.framework.server.ServerInstance;
import nc.bs.logging.Logger;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.jdbc.framework.exception.DbException;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillDrawService;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.pubitf.fip.task.ServerDistributeCenter;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public class FipOperatingLogBO {

	private void recomputeByPKs_CloudDist(List<String> pklist,
			Map<String, Object> recomputeMap) throws BusinessException {
		long start = System.currentTimeMillis();
		SystemInfo sysinfo = getSysInfo();
		IpAndPort[] ipp = sysinfo.getIps();
		if (ipp.length == 1) {
			recomputeByPKs_RequiresNew(pklist, recomputeMap);
		} else {
			int listsize = pklist.size();
			HashMap<String, String> serverURLmap = new HashMap<String, String>();
			ArrayList<RecomputeCallable<Object>> calllist = new ArrayList<RecomputeCallable<Object>>();
			IpAndPort localIpPort = getLocalIpPortCloud();
			for (int i = 0; i < ipp.length; i++) {
				Properties prop = new Properties();
				prop.setProperty("SERVICEDISPATCH_URL", getUrl(ipp[i]));
				prop.setProperty("nc.locator.provider",
						"nc.bs.framework.rmi.RmiNCLocator");
				String key = ":" + prop.getProperty("SERVICEDISPATCH_URL")
						+ ":";
				if (serverURLmap.get(key) == null) {
					IOperatingLog ipt = (IOperatingLog) (NCLocator
							.getInstance(prop)
							.lookup(IOperatingLog.class));
					final String datasource = InvocationInfoProxy.getInstance()
							.getUserDataSource();
					final String langcode = InvocationInfoProxy.getInstance()
							.getLangCode();
					final String userid = InvocationInfoProxy.getInstance()
							.getUserId();
					final String loglevel = InvocationInfoProxy.getInstance()
							.getLogLevel();
					final String groupid = InvocationInfoProxy.getInstance()
							.getGroupId();
					final String callid = InvocationInfoProxy.getInstance()
							.getCallId();
					final IAttributeManager manager = (IAttributeManager) NCLocator
							.getInstance().lookup(
									"nc.bs.framework.core.service.RequestAttributeManager");
					Object tabid = manager.getAttribute("tabid");
					recomputeMap.put("tabid", tabid);
					final Map<String, Object> map = recomputeMap;
					if (ipt != null) {
						FipOperatingLogBO.RecomputeCallable<Object> c = new FipOperatingLogBO.RecomputeCallable<Object>() {
							@Override
							public Object call() throws Exception {
								InvocationInfoProxy.getInstance()
										.setUserDataSource(datasource);
								InvocationInfoProxy.getInstance().setLangCode(
										langcode);
								InvocationInfoProxy.getInstance().setUserId(
										userid);
								InvocationInfoProxy.getInstance().setLogLevel(
										loglevel);
								InvocationInfoProxy.getInstance().setGroupId(
										groupid);
								InvocationInfoProxy.getInstance().setCallId(
										callid);
								preProcess();
								try {
									ipt.recomputeByPKs_RequiresNew(
											getPklist(), map);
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
						// 本机不加入远程调用列表
						if (!prop.getProperty("SERVICEDISPATCH_URL").equals(
								getUrl(localIpPort))) {
							calllist.add(c);
							serverURLmap.put(key, key);
						}
					} else {
						serverURLmap.put(key, "deadserver");
					}
				}
			}
			// 没有其他可用的server时直接在本地处理
			if (calllist.isEmpty()) {
				recomputeByPKs_RequiresNew(pklist, recomputeMap);
			} else {
				int servercount = calllist.size();
				if (servercount > 10) {
					servercount = 10;
				}
				// 把主键列表按server数分组，每个server处理一组
				int groupcount = listsize / servercount + 1;
				ArrayList<FutureTask<Object>> futurelist = new ArrayList<FutureTask<Object>>();
				for (int i = 0; i < servercount; i++) {
					List<String> sublist = null;
					int from = Math.min(groupcount * i, listsize);
					if (i == servercount - 1) {
						sublist = pklist.subList(from, listsize);
					} else {
						sublist = pklist.subList(from, Math.min(groupcount
								* i + groupcount, listsize));
					}
					ArrayList<String> tmplist = new ArrayList<String>();
					tmplist.addAll(sublist);
					calllist.get(i).setPklist(tmplist);
					FutureTask<Object> f = new FutureTask<Object>(
							calllist.get(i));
					futurelist.add(f);
					{
						Executor e = new Executor(f,
								"RecomputeCallableThread4Servers" + i);
						e.start();
					}
				}
				for (FutureTask<Object> futureTask : futurelist) {
					try {
						futureTask.get(groupcount * 300,
								TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						Logger.error("", e);
					} catch (ExecutionException e) {
						// 执行过程中的业务异常继续向上抛出
						Logger.error("", e);
						if (e.getCause() instanceof BusinessException) {
							throw (BusinessException) e.getCause();
						}
					} catch (TimeoutException e) {
						if (!futureTask.isDone() && !futureTask.isCancelled()) {
							futureTask.cancel(true);
						}
					}
				}
			}
		}
		long end = System.currentTimeMillis();
		Logger.error("[FIP Distribute] total cost ms " + (end - start));
	}

	private void recomputeByPKs_PrimitiveDist(List<String> pklist)
			throws BusinessException {
		int listsize = pklist.size();
		if (!ServerConfiguration.getServerConfiguration().isSingle()) {
			boolean canRunThread = !ServerConfiguration
					.getServerConfiguration().isMaster();
			String masterURL = ServerConfiguration.getServerConfiguration()
					.getMasterEndpointURL();
			if (canRunThread) {
				// 拿到集群中的服务器列表
				LiveServerAgent ip = (LiveServerAgent) NCLocator.getInstance()
						.lookup(LiveServerAgent.class);
				ServerInstance[] svi = ip.getServerInstances();
				HashMap<String, String> serverURLmap = new HashMap<String, String>();
				serverURLmap.put(":" + masterURL + ":", "master");
				ArrayList<RecomputeCallable<Object>> calllist = new ArrayList<RecomputeCallable<Object>>();
				RecomputeCallable<Object> selfproxy = null;
				for (int i = 0; i < svi.length; i++) {
					Properties prop = new Properties();
					prop.setProperty("SERVICEDISPATCH_URL",
							ServerConfiguration.getServerConfiguration()
									.getServerEndpointURL(svi[i].getName()));
					prop.setProperty("nc.targetModule", "fip");
					String key = ":" + prop.getProperty("SERVICEDISPATCH_URL")
							+ ":";
					if (serverURLmap.get(key) == null) {
						IOperatingLog ipt = (IOperatingLog) (NCLocator
								.getInstance(prop)
								.lookup(IOperatingLog.class));
						final String datasource = InvocationInfoProxy
								.getInstance().getUserDataSource();
						final String langcode = InvocationInfoProxy
								.getInstance().getLangCode();
						final String userid = InvocationInfoProxy.getInstance()
								.getUserId();
						final String loglevel = InvocationInfoProxy
								.getInstance().getLogLevel();
						final String groupid = InvocationInfoProxy
								.getInstance().getGroupId();
						if (ipt != null) {
							FipOperatingLogBO.RecomputeCallable<Object> c = new FipOperatingLogBO.RecomputeCallable<Object>() {
								@Override
								public Object call() throws Exception {
									InvocationInfoProxy.getInstance()
											.setUserDataSource(datasource);
									InvocationInfoProxy.getInstance()
											.setLangCode(langcode);
									InvocationInfoProxy.getInstance()
											.setUserId(userid);
									InvocationInfoProxy.getInstance()
											.setLogLevel(loglevel);
									InvocationInfoProxy.getInstance()
											.setGroupId(groupid);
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
							// 是本地
							if (prop.getProperty("SERVICEDISPATCH_URL")
									.equals(ServerConfiguration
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
							serverURLmap.put(key, "deadserver");
						}
					}
				}
				// 没有可用的server时直接在本地处理
				if (calllist.isEmpty()) {
					recomputeByPKs_RequiresNew(pklist, null);
				} else {
					int servercount = calllist.size();
					if (servercount > 5 && selfproxy != null) {
						calllist.remove(selfproxy);
					}
					servercount = calllist.size();
					if (servercount > 10) {
						servercount = 10;
					}
					// 把主键列表按server数分组，每个server处理一组
					int groupcount = listsize / servercount + 1;
					ArrayList<FutureTask<Object>> futurelist = new ArrayList<FutureTask<Object>>();
					for (int i = 0; i < servercount; i++) {
						List<String> sublist = null;
						int from = Math.min(groupcount * i, listsize);
						if (i == servercount - 1) {
							sublist = pklist.subList(from, listsize);
						} else {
							sublist = pklist.subList(from,
									Math.min(groupcount * i + groupcount, listsize));
						}
						ArrayList<String> tmplist = new ArrayList<String>();
						tmplist.addAll(sublist);
						calllist.get(i).setPklist(tmplist);
						FutureTask<Object> f = new FutureTask<Object>(
								calllist.get(i));
						futurelist.add(f);
						{
							Executor e = new Executor(f,
									"RecomputeCallableThread4Servers" + i);
							e.start();
						}
					}
					for (FutureTask<Object> futureTask : futurelist) {
						try {
							futureTask.get(groupcount * 300,
									TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							Logger.error("", e);
						} catch (ExecutionException e) {
							// 执行过程中的业务异常继续向上抛出
							Logger.error("", e);
							if (e.getCause() instanceof BusinessException) {
								throw (BusinessException) e.getCause();
							}
						} catch (TimeoutException e) {
							if (!futureTask.isDone()
									&& !futureTask.isCancelled()) {
								futureTask.cancel(true);
							}
						}
					}
				}
			} else {
				recomputeByPKs_RequiresNew(pklist, null);
			}
		} else {
			recomputeByPKs_RequiresNew(pklist, null);
		}
	}

	/**
	 * 根据查询条件重算
	 */
	public void recomputeByWhere(String wherepart, boolean isUseOrgRule)
			throws BusinessException {
		if (wherepart == null) {
			return;
		}
		List<String> pklist = null;
		try {
			pklist = new FipOperatingLogDAO().queryPKListByWhere(wherepart);
		} catch (DbException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0025"), e);
		}
		recomputeByPKList(pklist, isUseOrgRule);
	}

	/**
	 * 根据查询条件重算
	 */
	public void recomputeByWhere(Map<String, Object> map)
			throws BusinessException {
		if (map == null || map.get("queryWhere") == null) {
			return;
		}
		List<String> pklist = null;
		try {
			pklist = new FipOperatingLogDAO().queryPKListByWhere((String) map
					.get("queryWhere"));
			map.put("pklist", pklist);
		} catch (DbException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0025"), e);
		}
		recomputeByPKList(map);
	}

	public void recompute(OperatingLogVO[] vos) throws BusinessException {
		if (ServerDistributeCenter.getServerCount() > 1) {
		}
	}

	public FipExtendAggVO[] queryDesBill(String[] pks) throws DAOException,
			BusinessException {
		Collection<OperatingLogVO> volist = new BaseDAO().retrieveByClause(
				OperatingLogVO.class,
				SqlTools.getInStr("pk_operatinglog", pks, true));
		if (volist == null || volist.isEmpty()) {
			return null;
		}
		HashMap<String, List<OperatingLogVO>> billtypemap = new HashMap<String, List<OperatingLogVO>>();
		for (OperatingLogVO operatingLogVO : volist) {
			List<OperatingLogVO> list = billtypemap.get(operatingLogVO
					.getDes_billtype());
			if (list == null) {
				list = new ArrayList<OperatingLogVO>();
				billtypemap.put(operatingLogVO.getDes_billtype(), list);
			}
			list.add(operatingLogVO);
		}
		Set<String> keyset = billtypemap.keySet();
		ArrayList<FipExtendAggVO> rslist = new ArrayList<FipExtendAggVO>();
		List<OperatingLogVO> list = null;
		Collection<FipExtendAggVO> billlist = null;
		for (String billtype : keyset) {
			list = billtypemap.get(billtype);
			IBillReflectorService ib = FipInterfaceCenter
					.getBillReflectorService(list.get(0).getDes_group(),
							billtype);
			if (ib == null) {
				throw new BusinessException(
						FipInterfaceCenter.getNoInterfaceFoundMessage(billtype,
								IBillReflectorService.class.getSimpleName()));
			}
			List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
			for (OperatingLogVO operatingLogVO : list) {
				srcinfo.add(FipBasicRelationVO.convertFromOperatingVO(
						operatingLogVO).getDesRelation());
			}
			if (ib instanceof IBillReflectorExService) {
				billlist = ((IBillReflectorExService) ib)
						.queryTempBillByRelations(srcinfo);
			} else {
				billlist = ib.queryBillByRelations(srcinfo);
			}
			rslist.addAll(billlist);
		}
		return rslist.toArray(new FipExtendAggVO[0]);
	}

	public FipExtendAggVO[] querySrcBill(String[] pks) throws DAOException,
			BusinessException {
		Collection<OperatingLogVO> volist = new BaseDAO().retrieveByClause(
				OperatingLogVO.class,
				SqlTools.getInStr("pk_operatinglog", pks, true));
		if (volist == null || volist.isEmpty()) {
			return null;
		}
		HashMap<String, List<OperatingLogVO>> billtypemap = new HashMap<String, List<OperatingLogVO>>();
		for (OperatingLogVO operatingLogVO : volist) {
			List<OperatingLogVO> list = billtypemap.get(operatingLogVO
					.getSrc_billtype());
			if (list == null) {
				list = new ArrayList<OperatingLogVO>();
				billtypemap.put(operatingLogVO.getSrc_billtype(), list);
			}
			list.add(operatingLogVO);
		}
		Set<String> keyset = billtypemap.keySet();
		ArrayList<FipExtendAggVO> rslist = new ArrayList<FipExtendAggVO>();
		List<OperatingLogVO> list = null;
		Collection<FipExtendAggVO> billlist = null;
		for (String billtype : keyset) {
			list = billtypemap.get(billtype);
			IBillReflectorService ib = FipInterfaceCenter
					.getBillReflectorService(list.get(0).getSrc_group(),
							billtype);
			if (ib == null) {
				throw new BusinessException(
						FipInterfaceCenter.getNoInterfaceFoundMessage(billtype,
								IBillReflectorService.class.getSimpleName()));
			}
			List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
			for (OperatingLogVO operatingLogVO : list) {
				srcinfo.add(FipBasicRelationVO.convertFromOperatingVO(
						operatingLogVO).getSrcRelation());
			}
			if (ib instanceof IBillReflectorExService) {
				billlist = ((IBillReflectorExService) ib)
						.queryTempBillByRelations(srcinfo);
			} else {
				billlist = ib.queryBillByRelations(srcinfo);
			}
			rslist.addAll(billlist);
		}
		return rslist.toArray(new FipExtendAggVO[0]);
	}

	public Integer[] drawSrcBill(FipBasicRelationVO relation, Object condition)
			throws BusinessException {
		FipBSCacheCleaner.clearAllCache();
		TxBillAndDetailBookCacheCleaner.clearAllCache();

		Integer[] rs = new Integer[] { 0, 0, 0 };
		String srcBillType = relation.getSrcRelation().getPk_billtype();
		String pk_group = relation.getSrcRelation().getPk_group();

		Collection<FipBaseMessageVO> srcbill = new ArrayList<FipBaseMessageVO>();
		Collection<FipBaseMessageVO> newsrcbill = new ArrayList<FipBaseMessageVO>();

		HashMap<String, String> addvopkmap = new HashMap<String, String>();

		NCCSagas.startNewSaga();
		Collection<FipBaseMessageVO> drawOneGroup = null;
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			IFipInterfaceCenterService drawService = SagasUtil
					.getFipInterfaceCenterService(srcBillType);
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put("pk_group", pk_group);
			params.put("billtype", srcBillType);
			Collection<FipBaseMessageVO> srcBillList = drawService
					.loadSrcBill(params, condition);
			if (srcBillList != null && srcBillList.size() > 0) {
				srcbill.addAll(srcBillList);
			}

		} else {
			IBillDrawService ids = FipInterfaceCenter.getBillDrawService(
					pk_group, srcBillType);
			if (ids == null) {
				throw new BusinessException(
						FipInterfaceCenter.getNoInterfaceFoundMessage(
								srcBillType,
								IBillDrawService.class.getSimpleName()));
			}
			ids.setQueryCondition(condition);
			// 每累计满30000条单据处理一批
			while (ids.hasNext()) {
				Collection<FipBaseMessageVO> next = ids.next();
				if (next != null && !next.isEmpty()) {
					srcbill.addAll(next);
				}
				if (srcbill.size() >= 30000) {
					drawOneGroup = drawOneGroup(relation, srcbill, rs,
							addvopkmap);
					if (!drawOneGroup.isEmpty()) {
						newsrcbill.addAll(drawOneGroup);
					}
					srcbill.clear();
				}
			}
		}
		if (!srcbill.isEmpty()) {
			// 下游未设置系统编码时，按下游单据类型补上
			BilltypeVO billtype = FipBaseDataProxy.getBilltype(relation
					.getDesRelation().getPk_group(),//下游单据
					relation.getDesRelation().getPk_billtype());
			if (billtype != null && billtype.getSystemcode() != null && relation.getDesRelation().getPk_system() == null) {
				relation.getDesRelation().setPk_system(billtype.getSystemcode());
			}

			drawOneGroup = drawOneGroup(relation, srcbill, rs, addvopkmap);
			if (!drawOneGroup.isEmpty()) {
				newsrcbill.addAll(drawOneGroup);
			}
			srcbill.clear();
		}

		if (isMerged) {
			EventDispatcher.fireEvent(new BusinessEvent("drawsrcbills", "1002",
					new Object[] { relation, newsrcbill }));
		}

		/**** 统计总共抽取操作日志的数量 ***/
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.addAll(addvopkmap.keySet());
		String wherepart = SqlTools.getInStr("src_relationid", arrayList, true);
		wherepart = wherepart + " and " + "des_org" + "='"
				+ quoteLiteral(relation.getDesRelation().getPk_org()) + "' and "
				+ "des_billtype" + "='"
				+ quoteLiteral(relation.getDesRelation().getPk_billtype()) + "' and "
				+ "operateflag" + "<>" + 4
				+ "";
		OperatingLogVO[] queryByWhere = queryByWhere(wherepart);
		rs[2] = queryByWhere == null ? 0 : queryByWhere.length;
		return rs;
	}

	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
