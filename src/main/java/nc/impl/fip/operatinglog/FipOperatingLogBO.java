/*
 * Stores and removes operating-log records through the DAO layer, and on deletion also removes the
 * downstream bills those records point to. Most paths branch on NCCEnv.isMerged(). In merged mode,
 * log rows are deleted directly and each destination bill type goes to an IDesBillService.
 * Otherwise, records are stamped with a batch number, error messages are saved or cleared through
 * SagasUtil, and bill deletion goes per bill type to an IFipInterfaceCenterService with a
 * parameter map. Several methods scan the current call stack for names such as "batchSave",
 * "drawSrcBill" or "disposeResult" to tell what triggered them.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import nc.bs.dao.BaseDAO;
import nc.bs.fip.tools.FipBaseDao;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import nc.bs.logging.Logger;
import nc.impl.fip.messagelogs.FipMessageLogsProxy;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.messagelogs.MessageTool;
import nc.vo.fip.operatinglogs.DesBillTypeTransInternationEnum;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import fendetor.commons.collections.CollectionUtils;
import fendetor.commons.lang.StringUtils;
import com.yonyou.cloud.common.IConfigKey;
import com.yonyou.cloud.middleware.MiddlewareRuntimeEnvironment;
import com.yonyou.cloud.ncc.NCCSagas;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import nc.bs.extable.context.EXTableContext;
import nc.bs.framework.common.IAttributeManager;
import nc.bs.framework.execute.Executor;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.uap.lock.PKLock;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.gl.voucher.IVoucher;
import nc.itf.nresa.voucher.dutyvoucher.IDutyVoucherDeleteCheck4Fip;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.pub.lang.UFDate;
import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.detailbook.FipDetailBookBO;
import fendetor.commons.lang.ArrayUtils;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.cache.memcache.DetailBookCache;
import nc.itf.fip.cache.memcache.TxBillDataCache;
import nc.itf.fip.pub.FipBillVOAdapter;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.FipSceneUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillSumService;
import nc.pubitf.fip.service.IFipQueryService;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.service.FipExtRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.pub.lang.UFBoolean;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.detailbook.IDetailBookBillService;
import nc.vo.fip.relation.FipRelationVO;
import java.util.Arrays;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.extable.dao.EXTableParam;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.service.pub.FipMessageBO;
import nc.itf.fip.TXMsgDataUtil;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.service.IFipBillProcessService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.bs.framework.distribute.environment.DistEnvFactory;
import nc.bs.framework.distribute.environment.IDistributedEnv;
import nc.bs.framework.distribute.environment.IpAndPort;
import nc.bs.framework.distribute.environment.IpAndPortUtils;
import nc.bs.framework.distribute.environment.SystemInfo;
import nc.bs.framework.server.LiveServerAgent;
import nc.bs.framework.server.ServerInstance;
import nc.bs.businessevent.BusinessEvent;
import nc.bs.businessevent.EventDispatcher;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.exception.DbException;
import nc.pubitf.fip.external.IBillDrawService;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.task.ServerDistributeCenter;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.pub.billtype.BilltypeVO;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import nc.impl.fip.generate.FipGenerateProxy;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.impl.fip.sumrelation.FipSumRelationBO;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.jdbc.framework.DataSourceCenter;
import nc.jdbc.framework.JdbcSession;
import nc.jdbc.framework.PersistenceManager;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.vo.fip.config.ConfigVO;
import nc.itf.fip.trans.BOTranslateCenter;
import nc.pubitf.fip.service.IFipMsgCallbackProcessService;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import fendetor.bs.fip.utils.FipEventDispatcher;
import nc.vo.fip.ackerrorlog.AckErrorLogVO;

/**
 * Handles operating-log records: deleting, inserting, updating and querying
 * them, plus a helper that runs remote process callbacks.
 */
public class FipOperatingLogBO {

	private static final int DRAW_GROUPING_NUM = 30000;

	private Integer batchSize = 0;

	/**
	 * preProcess-->process-->postProcess-->clearProcess
	 */
	abstract class RecomputeCallable<T> implements Callable<T> {

		/**
		 * Primary keys the callable works on; nothing in this class fills it, so a subclass or
		 * caller must set it before the hooks run.
		 */
		private ArrayList<String> pklist = null;

		public ArrayList<String> getPklist() {
			return pklist;
		}

		public void setPklist(ArrayList<String> pklist) {
			this.pklist = pklist;
		}

		/**
		 * Each hook looks up the factory again and logs any Throwable instead of rethrowing it, so
		 * a failing hook never aborts the work that called it.
		 */
		protected void preProcess() {
			try {

				RemoteProcessComponetFactory factory = this.getRemoteProcessComponetFactory();
				if (factory != null)
					factory.preProcess();

			} catch (Throwable thr) {
				Logger.error("Background preProcess error", thr);
			}
		}

		protected void postErrorProcess(Throwable e) {
			try {

				RemoteProcessComponetFactory factory = this.getRemoteProcessComponetFactory();
				if (factory != null)
					factory.postErrorProcess(e);
			} catch (Throwable thr) {
				Logger.error("Background postErrorProcess error", thr);
			}
		}

		protected void postProcess() {
			try {

				RemoteProcessComponetFactory factory = this.getRemoteProcessComponetFactory();
				if (factory != null)
					factory.postProcess();
			} catch (Throwable thr) {
				Logger.error("Background postProcess error", thr);
			}
		}

		protected void clearProcess() {
			try {

				RemoteProcessComponetFactory factory = this.getRemoteProcessComponetFactory();
				if (factory != null)
					factory.clearThreadScopePostProcess();
			} catch (Throwable thr) {
				Logger.error("Background clearProcess error", thr);
			}
		}

		/**
		 * Returns null when the lookup throws, which is why every hook checks for null before
		 * calling the factory.
		 */
		protected RemoteProcessComponetFactory getRemoteProcessComponetFactory() {

			RemoteProcessComponetFactory factory = null;
			try {
				factory = (RemoteProcessComponetFactory) NCLocator.getInstance()
						.lookup("RemoteProcessComponetFactory");
			} catch (Throwable thr) {
				Logger.error("Maybe the BizServer has not been started", thr);
			}
			return factory;

		}

	}

	/*
	 * 删除操作日志后，同步删除对应单据
	 */
	public void deleteVOArray(OperatingLogVO[] vos) throws BusinessException {

		// The mode is read once and decides every later branch: merged mode deletes rows here and
		// then calls IDesBillService, while the other mode works through the interface-center
		// service.
		boolean isMerged = ((Boolean) NCCEnv.isMerged()).booleanValue();
		boolean isuser = false;
		if (vos != null) {
			// This exception is never thrown; it exists only to read the stack. A frame containing
			// "batchSave" marks the delete as a user action, which changes both the logged text
			// and the parameters sent to each destination service.
			Exception e = new BusinessException();
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				if (stackTraceElement.toString().indexOf("batchSave") >= 0) {
					isuser = true;
					break;
				}
			}
			// In merged mode the log rows are deleted before any bill. If fewer rows are affected
			// than records passed in, the method throws and no bill deletion is attempted.
			if (isMerged) {
				loggerMessage(vos, "del oplog" + (isuser ? " by user" : " by system"));
				if (vos != null && vos.length > 0) {
					int deletecount = 0;
					deletecount = new FipBaseDao().deleteVOArray(vos);
					if (deletecount != vos.length) {

						// 未成功删除全部。
						throw new BusinessException(
								NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0033"));
					}

				}

			}

		}

		// Both maps are keyed by destination bill type, so each bill type gets exactly one delete
		// call. dellistmap holds the relation info to delete and opermap holds the matching log
		// records.
		HashMap<String, List<FipRelationInfoVO>> dellistmap = new HashMap<String, List<FipRelationInfoVO>>();
        HashMap<String,List<OperatingLogVO>> opermap = new HashMap<String, List<OperatingLogVO>>();
		OperatingLogVO[] oplogs = vos;
		List<OperatingLogVO> noRelationVOs = new ArrayList<OperatingLogVO>();
		List<String> noRelationsPks = new ArrayList<String>();
		List<String> pkList = new ArrayList<String>();
		String pk_group = null;
		String global_batchno = null;
		Set<String> batchnos = new HashSet<String>();
		if (oplogs != null) {
			for (int i = 0; i < oplogs.length; i++) {
				// User deletes keep only the first record's batch number as global_batchno. System
				// deletes collect every non-empty batch number so their saved error messages can
				// be cleared once the loop ends.
				if (!isMerged) {
					if (isuser) {
						if (i == 0) {
							global_batchno = oplogs[i].getBatchno();
						}
					} else {
						if (oplogs[i] != null) {
							if (oplogs[i].getBatchno() != null && !"".equals(oplogs[i].getBatchno())) {
								batchnos.add(oplogs[i].getBatchno());
							}
						}

					}
				}

				OperatingLogVO operatingLogVO = oplogs[i];
				pkList.add(operatingLogVO.getPk_operatinglog());
				// A blank des_relationid means there is no downstream bill, so the record and its
				// src_relationid are set aside for the non-merged cleanup below rather than being
				// sent to a bill service.
				if (operatingLogVO.getDes_relationid() == null
						|| operatingLogVO.getDes_relationid().trim().equals("")) {
					noRelationVOs.add(operatingLogVO);
					noRelationsPks.add(operatingLogVO.getSrc_relationid());
					continue;
				}
				// pk_group comes from the first record that has a destination, and that single
				// group is used for every bill type.
				if (pk_group == null) {
					pk_group = operatingLogVO.getDes_group();
				}
				List<FipRelationInfoVO> list = dellistmap.get(operatingLogVO.getDes_billtype());
				if (list == null) {

					list = new ArrayList<FipRelationInfoVO>();
					dellistmap.put(operatingLogVO.getDes_billtype(), list);
				}
                List<OperatingLogVO> operList = opermap.get(operatingLogVO.getDes_billtype());
                if (operList == null) {

                    operList = new ArrayList<OperatingLogVO>();
                    opermap.put(operatingLogVO.getDes_billtype(), operList);

                }
				list.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation());
                operList.add(operatingLogVO);
			}
			if (batchnos.size() > 0) {
				SagasUtil.deleteErrMsg(batchnos.toArray(new String[] {}));
			}
		}

		// This path runs only outside merged mode. Records without a destination lose their DL/DB
		// rows and their own log rows. Sum relations are then matched twice against their source
		// ids: for ids A and B, rows with src_relationid in (A,B) and rows with groupid in (A,B)
		// are both deleted.
		if (!isMerged && noRelationVOs.size() > 0) {
			new FipOperatingLogBO().deleteDLAndDBByRelationIds(noRelationVOs.toArray(new OperatingLogVO[] {}));
			new FipBaseDao().deleteVOArray(noRelationVOs.toArray(new OperatingLogVO[] {}));
			SumRelationVO[] sumvos = null;
			SumRelationVO[] sumvos1 = null;
			if (noRelationsPks.size() > 0) {
				String sqlWhere = SqlTools.getInStr("src_relationid", noRelationsPks, true);
				String sqlWhere1 = SqlTools.getInStr("groupid", noRelationsPks, true);
				sumvos = NCLocator.getInstance().lookup(IFipSumRelation.class).queryByWhere(sqlWhere);
				sumvos1 = NCLocator.getInstance().lookup(IFipSumRelation.class).queryByWhere(sqlWhere1);
				if (sumvos != null) {
					new BaseDAO().deleteVOArray((SuperVO[]) (Object) sumvos);
				}
				if (sumvos1 != null) {
					new BaseDAO().deleteVOArray((SuperVO[]) (Object) sumvos1);
				}
			}
		}

		// do delete
		Set<Map.Entry<String, List<FipRelationInfoVO>>> entrySet = dellistmap.entrySet();
		if (!entrySet.isEmpty()) {
			for (Map.Entry<String, List<FipRelationInfoVO>> entry : entrySet) {
				String billtype = entry.getKey();
				if (!isMerged) {
					// "pks" always carries every record's primary key, not only this bill type's.
					// For user deletes, "size" is the number of distinct bill types, so with two
					// bill types each call receives size 2.
					IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(billtype);
					Map<String, Serializable> params = new HashMap<String, Serializable>();
					params.put("pk_group", pk_group);
					params.put("billtype", billtype);
					List<OperatingLogVO> logvos = opermap.get(billtype);
					if (logvos != null && logvos.size() > 0) {
						params.put("data", logvos.toArray(new OperatingLogVO[] {}));
					}
					params.put("pks", pkList.toArray(new String[] {}));
					params.put("billState", 2);
					params.put("isuser", isuser);
					if (isuser) {
						params.put("batchno", global_batchno);
						params.put("size", dellistmap.size());
						params.put("scene", "deleteTemp");
					} else {
						params.put("scene", "deleteBySrc");
					}
					destService.deleteBill(params, entry.getValue());
					// Skips the merged-mode IDesBillService path below.
					continue;
				}
				// Without a registered IDesBillService for this group and bill type, the method
				// throws a message naming the bill type.
				IDesBillService itf = FipInterfaceCenter.getDesBillService(pk_group, billtype);
				if (itf == null) {
					throw new BusinessException(
							FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IDesBillService"));
				}
				List<FipRelationInfoVO> value = entry.getValue();
				itf.deleteBill(value);
			}

		}
	}

	/**
	 * 只删除操作日志，不删除单据
	 * 
	 * @param vos
	 * @throws BusinessException
	 */
	public void deleteOplogVOArray(OperatingLogVO[] vos) throws BusinessException {

		// The user check also matches "OperatingLogDeleteAction", unlike the check in
		// deleteVOArray.
		if (vos != null) {
			Exception e = new BusinessException();
			StackTraceElement[] stackTrace = e.getStackTrace();
			boolean isuser = false;
			for (StackTraceElement stackTraceElement : stackTrace) {
				if (stackTraceElement.toString().indexOf("batchSave") >= 0
						|| stackTraceElement.toString().indexOf("OperatingLogDeleteAction") >= 0) {
					isuser = true;
					break;
				}
			}
			loggerMessage(vos, "del oplog" + (isuser ? " by user" : " by system"));
		}

		// Deletes only log rows, in either mode, and leaves bills alone. Outside merged mode it
		// first clears saved error messages for the records' batch numbers, and a row-count
		// mismatch throws just as in deleteVOArray.
		if (vos != null && vos.length > 0) {

			boolean isMerged = ((Boolean) NCCEnv.isMerged()).booleanValue();
			if (!isMerged) {
				Set<String> batchnos = new HashSet<String>();
				for (OperatingLogVO logvo : vos) {
					if (logvo != null) {
						if (logvo.getBatchno() != null && !"".equals(logvo.getBatchno())) {
							batchnos.add(logvo.getBatchno());
						}
					}
				}
				if (batchnos.size() > 0) {
					SagasUtil.deleteErrMsg(batchnos.toArray(new String[] {}));
				}
			}
			int effectRows = new FipBaseDao().deleteVOArray(vos);
			if (vos.length != effectRows) {
				throw new BusinessException(
						NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0033"));
			}
		}
	}

	/**
	 * No logging, no error-message cleanup and no row-count check.
	 */
	public void deleteInitOplogVOArray(OperatingLogVO[] vos) throws BusinessException {
		if (vos != null && vos.length > 0) {
			new FipBaseDao().deleteVOArray(vos);
		}

	}

	/**
	 * Builds one message-log entry per record from its source relation. The entry records the
	 * current user, uses freedef5 for msg and puts the destination in freedef4. For example, bill
	 * type D, relation R, org O and freedef1 F give "D:R@O:F".
	 */
	public static void loggerMessage(OperatingLogVO[] vos, String msg) throws BusinessException {
		if (vos == null || vos.length == 0) {
			return;
		}
		List<MessageLogVO> logvoList = new ArrayList<MessageLogVO>();
		for (int i = 0; i < vos.length; i++) {
			OperatingLogVO vo = vos[i];
			int opflag = vo.getOperateflag();
			// 操作标志 11、12、13 不记录日志
			if (opflag == 11 || opflag == 12 || opflag == 13) {
				continue;
			}

			MessageLogVO messageLogVO = MessageTool
					.createMessageVO(FipBasicRelationVO.convertFromOperatingVO(vo).getSrcRelation());
			messageLogVO.setMessagetype(1);
			// 操作人
			messageLogVO.setPk_operator(InvocationInfoProxy.getInstance().getUserId());
			messageLogVO.setFreedef5(msg);
			// 下游单据：交易类型:单据id@组织:freedef1
			messageLogVO.setFreedef4(vo.getDes_billtype() + ":" + vo.getDes_relationid() + "@" + vo.getDes_org() + ":"
					+ vo.getDes_freedef1());
			logvoList.add(messageLogVO);

		}
		// 存日志
		FipMessageLogsProxy proxy = new FipMessageLogsProxy();
		// If every record was skipped by flag, an empty array is still passed to insert.
		proxy.insert(logvoList.toArray(new MessageLogVO[] {}));
	}

	/**
	 * Goes through the full deleteVOArray cascade, including bill deletion.
	 */
	public void deleteVOList(List<OperatingLogVO> volist) throws BusinessException {
		deleteVOArray(volist.toArray(new OperatingLogVO[] {}));
	}

	/**
	 * Removes log rows by key only: no bill deletion, no message log and no error-message cleanup.
	 */
	public void deleteByPKs(String[] pks) throws BusinessException {
		if (pks == null || pks.length == 0) {
			return;
		}
		new BaseDAO().deleteByPKs(OperatingLogVO.class, pks);

	}

	public OperatingLogVO[] insert(OperatingLogVO[] vos) throws BusinessException {
		if (vos != null) {
			// The returned keys are written back by index, which relies on insertVOArray returning
			// them in input order; the same array is then returned.
			String[] pks = new BaseDAO().insertVOArray(vos);
			for (int i = 0; i < vos.length; i++) {
				vos[i].setPk_operatinglog(pks[i]);
			}
		}
		return vos;
	}

	public List<OperatingLogVO> insert(List<OperatingLogVO> vos) throws BusinessException {
		if (vos != null) {
			boolean isMerged = ((Boolean) NCCEnv.isMerged()).booleanValue();
			if (!isMerged) {
				// Outside merged mode, every record in this call shares one newly generated batch
				// number, assigned before the insert so it is stored with the rows.
				String sagas_business_batch_no = SagasUtil.generateUID();
				Set<String> des_billtypes = new HashSet<String>();
				for (OperatingLogVO logvo : vos) {
					if (logvo != null) {
						logvo.setBatchno(sagas_business_batch_no);
						if (StringUtils.isNotEmpty(logvo.getDes_billtype())) {
							des_billtypes.add(logvo.getDes_billtype());
						}
					}
				}
				String[] pks = new BaseDAO().insertVOList(vos);
				List<String> pkList = new ArrayList<String>();
				for (int i = 0; i < vos.size(); i++) {
					vos.get(i).setPk_operatinglog(pks[i]);
					pkList.add(pks[i]);
				}
				// A "drawSrcBill" frame on the stack selects scene generate_draw; otherwise the
				// scene is generate_rebuild.
				boolean isDraw = false;
				Exception e = new BusinessException();
				StackTraceElement[] stackTrace = e.getStackTrace();
				for (StackTraceElement stackTraceElement : stackTrace) {
					if (stackTraceElement.toString().indexOf("drawSrcBill") >= 0) {
						isDraw = true;
						break;
					}
				}
				Map<String, Object> errMap = new HashMap<String, Object>();
				errMap.put("pks", pkList);
				if (isDraw) {
					errMap.put("scene", "generate_draw");
				} else {
					errMap.put("scene", "generate_rebuild");
				}
				// When any destination bill types are present, their international names fill the
				// message text. Otherwise a fixed message is used.
				if (CollectionUtils.isNotEmpty(des_billtypes)) {
					errMap.put("errMsg", NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410",
							"1101704100044", null, DesBillTypeTransInternationEnum.getInternationNames(des_billtypes)));
				} else {
					errMap.put("errMsg", NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410", "1101704100034"));
				}
				// The batch number links the pushed error message to the inserted rows, and
				// deleteVOArray and deleteOplogVOArray later clear messages by this value.
				errMap.put("sagas_business_batch_no", sagas_business_batch_no);
				SagasUtil.saveAndPushErrorMsg(errMap);
				return vos;
			}

			// Merged mode gets a plain insert with keys copied back, and no batch number or error
			// message.
			String[] pks = new BaseDAO().insertVOList(vos);
			for (int i = 0; i < vos.size(); i++) {
				vos.get(i).setPk_operatinglog(pks[i]);
			}
		}
		return vos;
	}

	/**
	 * A null clause returns null. An empty result also returns null rather than an empty array,
	 * and results are ordered by src_org, src_billtype, src_busidate.
	 */
	public OperatingLogVO[] queryByWhere(String wherepart) throws BusinessException {
		if (wherepart == null) {
			return null;
		} else {
			OperatingLogVO[] rs = null;
			BaseDAO baseDAO = new BaseDAO();
			Collection c = baseDAO.retrieveByClause(OperatingLogVO.class, wherepart, "src_org,src_billtype,src_busidate");
			if (c != null && c.size() > 0) {
				rs = new OperatingLogVO[c.size()];
				c.toArray(rs);
			}
			return rs;
		}
	}

	public Map<String, List<String>> queryDesBillBySumRelationSrcIds(ArrayList<String> src_relationids)
			throws BusinessException {

		// This is a two-step lookup. Sum relations whose src_relationid is in the input give their
		// groupid values, and those groupids are then matched as src_relationid on operating logs.
		// For example, source S1 grouped under G1 finds the logs whose src_relationid is G1.
		String wherepart = " " + SqlTools.getInStr("src_relationid", src_relationids, false);
		IFipSumRelation ipx = NCLocator.getInstance().lookup(IFipSumRelation.class);
		SumRelationVO[] sumvos = ipx.queryByWhere(wherepart);
		List<String> groupidList = new ArrayList<String>();
		if (sumvos != null) {
			for (SumRelationVO sumRelation : sumvos) {
				groupidList.add(sumRelation.getGroupid());
			}
		}

		IOperatingLog opLogQry = NCLocator.getInstance().lookup(IOperatingLog.class);
		String wherepart_oplog = " " + SqlTools.getInStr("src_relationid", groupidList, false);
		// This query goes through the IOperatingLog service looked up from NCLocator rather than
		// through this object.
		OperatingLogVO[] oplogs = groupidList.isEmpty() ? null : opLogQry.queryByWhere(wherepart_oplog);
		List<String> pk_operatinglogs = new ArrayList<String>();
		List<String> des_relationids = new ArrayList<String>();
		for (OperatingLogVO oplog : oplogs == null ? new OperatingLogVO[0] : oplogs) {
			if (oplog.getPk_operatinglog() != null) {
				pk_operatinglogs.add(oplog.getPk_operatinglog());

			}
			if (oplog.getDes_relationid() != null) {
				des_relationids.add(oplog.getDes_relationid());
			}
		}
		// Each list is replaced by null when empty, so callers must check for null and not just
		// for size.
		Map<String, List<String>> desBillMap = new HashMap<String, List<String>>();
		desBillMap.put("pk_operatinglogs", pk_operatinglogs.size() > 0 ? pk_operatinglogs : null);
		desBillMap.put("des_relationids", des_relationids.size() > 0 ? des_relationids : null);

		return desBillMap;
	}

	public List<String> queryPKListByWhere(String wherepart) throws BusinessException {
		// A null clause returns null without querying.
		if (wherepart == null) {
			return null;
		} else {
			try {
				return new FipOperatingLogDAO().queryPKListByWhere(wherepart);
			} catch (DbException e) {
				Logger.error("", e);
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0025"), e);
			}
		}
	}

	/**
	 * Array update with no mode or stack handling, unlike the list overload.
	 */
	public OperatingLogVO[] update(OperatingLogVO[] vos) throws BusinessException {
		if (vos != null) {
			new BaseDAO().updateVOArray(vos);
		}
		return vos;
	}

	public List<OperatingLogVO> update(List<OperatingLogVO> vos) throws BusinessException {
		if (vos != null) {
			boolean isMerged = ((Boolean) NCCEnv.isMerged()).booleanValue();
			if (!isMerged) {
				// Outside merged mode, a "disposeResult" frame on the stack marks a recompute. The
				// draw check runs only in that case, and only a recompute gets a new batch number
				// and an error message.
				boolean isRecompute = false;
				Exception e = new BusinessException();
				StackTraceElement[] stackTrace = e.getStackTrace();
				for (StackTraceElement stackTraceElement : stackTrace) {
					if (stackTraceElement.toString().indexOf("disposeResult") >= 0) {
						isRecompute = true;
						break;
					}
				}
				boolean isDraw = false;
				if (isRecompute) {
					for (StackTraceElement stackTraceElement : stackTrace) {
						if (stackTraceElement.toString().indexOf("drawSrcBill") >= 0) {
							isDraw = true;
							break;
						}
					}
				}
				if (isRecompute) {
					String sagas_business_batch_no = SagasUtil.generateUID();
					List<String> pkList = new ArrayList<String>();
					Set<String> des_billtypes = new HashSet<String>();
					for (OperatingLogVO logvo : vos) {
						if (logvo != null) {
							// Every record gets the new batch number before the update, so the
							// stored rows and the pushed message share it.
							logvo.setBatchno(sagas_business_batch_no);
							pkList.add(logvo.getPk_operatinglog());
							if (StringUtils.isNotEmpty(logvo.getDes_billtype())) {
								des_billtypes.add(logvo.getDes_billtype());
							}
						}
					}
					new BaseDAO().updateVOList(vos);
					Map<String, Object> errMap = new HashMap<String, Object>();
					errMap.put("pks", pkList);
					if (isDraw) {
						errMap.put("scene", "generate_draw");
					} else {
						errMap.put("scene", "generate_rebuild");
					}
					if (CollectionUtils.isNotEmpty(des_billtypes)) {
						errMap.put("errMsg", NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410",
								"1101704100044", null, DesBillTypeTransInternationEnum.getInternationNames(des_billtypes)));
					} else {
						errMap.put("errMsg", NCLangRes4VoTransl.getNCLangRes()
								.getStrByID("10170410", "1101704100034"));
					}
					errMap.put("sagas_business_batch_no", sagas_business_batch_no);
					SagasUtil.saveAndPushErrorMsg(errMap);
					return vos;
				}
				// A non-recompute update outside merged mode is a plain list update, the same as
				// merged mode.
				new BaseDAO().updateVOList(vos);
				return vos;
			}
			new BaseDAO().updateVOList(vos);
		}
		return vos;
	}

	public OperatingLogVO queryByPK(String pk) throws BusinessException {
		OperatingLogVO rsvo = null;
		// Returns whatever retrieveByPK yields for the key, cast to OperatingLogVO.
		rsvo = (OperatingLogVO) new BaseDAO().retrieveByPK(OperatingLogVO.class, pk);
		return rsvo;
	}

	public OperatingLogVO[] queryByPKs(String[] pks) throws BusinessException {
		OperatingLogVO[] rsvo = null;
		// A null key array or a query with no rows returns null. The IN clause is built the same
		// way as the sum-relation clauses in deleteVOArray.
		if (pks != null) {
			String wherepart = SqlTools.getInStr("pk_operatinglog", pks, true);
			Collection<OperatingLogVO> c = new BaseDAO().retrieveByClause(OperatingLogVO.class, wherepart);
			if (c != null && !c.isEmpty()) {
				rsvo = new OperatingLogVO[c.size()];
				c.toArray(rsvo);
			}
		}
		return rsvo;
	}

	/*
	 * Deletes financial-integration operating logs together with the records hanging off them, and
	 * splits recompute work across worker threads. Both delete entry points collect the relation ids,
	 * target bill type and organisation, and business years from the logs. They then validate and lock
	 * the logs, delete detail-book rows, the logs, transfer-message data and matching summary
	 * relations. In a non-merged deployment this runs inside a saga with dynamic locks; in a merged
	 * one it takes PK batch locks instead. The recompute method forwards the caller's invocation
	 * context to each thread and rethrows only the BusinessException failures of the workers.
	 */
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

	/*
	 * Recomputes transfer data for a batch of operating-log records. It loads the logs by key, locks
	 * each one and splits them into summed and non-summed relations. Non-summed relations go to
	 * recomputeUnSum and summed ones to recomputeSum. Behaviour depends on NCCEnv.isMerged(). When it
	 * is false, logs are locked through SagasUtil and skipped work is still reported to
	 * processMsgsResult under the batch number. When it is true, PKLock row locks are taken and
	 * released in finally, and old destination bills are deleted before rebuilding.
	 */
	/**
	 * 单据补偿的业务类
	 *
	 */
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
			if (itf != null) {
				itf.deleteBill(realdellist);
			}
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
					fipmessagevo.setMessagetype(FipMessageVO.MESSAGETYPE_ADD);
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

	/*
	 * Recomputes business operating logs and rebuilds the accounting data generated from them.
	 * recomputeByPKList clears caches, then either rebuilds everything itself under the org-rule
	 * option or hands the keys to a batch or distributed recompute chosen by list size. The rebuild
	 * follows a fixed order: refuse if relation rows exist, remove summary relations, detail ledgers
	 * and books, mark and dedupe the logs, hard-delete transaction bills, drop the logs, then re-query
	 * source bills and resend messages. checkDesBillWithOneTemplate and the two delete methods work on
	 * detail-book data grouped by destination bill type and organization.
	 */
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
									fipmessagevos[i].setMessagetype(FipMessageVO.MESSAGETYPE_ADD);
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
															.toArray(new FipRelationInfoVO[relations.size()][]));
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
							.setMessagetype(FipMessageVO.MESSAGETYPE_ADD);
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
					if (recomputeMap != null) {
						recomputeMap.put("tabid", tabid);
					}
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

	/*
	 * Turns source bills into destination bills for one source-to-destination relation. drawOneGroup
	 * drops source messages whose relation key is already recorded and passes the rest to
	 * FipGenerateProxy. convertBill builds translate results in one of three ways: by summing through
	 * the bill-sum service, by using bill bodies the messages already carry, or by fetching bills
	 * through requireBillData. Duplicate checks use a temporary table of (source billtype, relation
	 * ID, destination billtype, destination org) keys; rows that already exist in fip_sumrelation,
	 * fip_operatinglog or fip_relation are deleted from it, and the rows left are read back. Whether
	 * NCCEnv reports a merged deployment decides if services come from FipInterfaceCenter or from
	 * SagasUtil.
	 */
  /**
   * 一组处理
   * @param relation
   * @param srcbill
   * @param rsnum[数量计次]
   * @param addvopkmap
   * @throws BusinessException
   */
  private Collection<FipBaseMessageVO> drawOneGroup(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill,Integer[] rsnum,HashMap<String,String> addvopkmap) throws BusinessException{
    // rsnum[0] grows by the number of incoming messages and rsnum[1] by the number not yet
    // recorded. For example, 5 messages of which 2 are already logged add 5 and 3, and 3 messages
    // are returned.
    Collection<FipBaseMessageVO> newsrcbill = new ArrayList<FipBaseMessageVO>();
    // Empty input returns an empty list and leaves both counters unchanged.
    if(srcbill.isEmpty()) return newsrcbill;
    rsnum[0] += srcbill.size();
    List<FipBasicRelationVO> rlist = new ArrayList<FipBasicRelationVO>();
    FipBasicRelationVO tmpvo = null;
    for(FipBaseMessageVO vo:srcbill){
      tmpvo = new FipBasicRelationVO();
      tmpvo.setSrcRelation(vo.getMessageinfo());
      // Each wrapper gets its own clone of the destination info, so nothing downstream shares or
      // changes the relation's own instance.
      tmpvo.setDesRelation((FipRelationInfoVO)relation.getDesRelation().clone());
      rlist.add(tmpvo);
    }
    // retainExists returns null only for null or empty input, so the null check here is defensive.
    rlist = retainExists(rlist);
    if(rlist == null || rlist.isEmpty()) return newsrcbill;
    rsnum[1] += rlist.size();
    for(FipBasicRelationVO vo:rlist){
      // addvopkmap is the caller's map, with empty-string values. Keys build up across calls, so
      // the filter below also lets through messages whose IDs were added by an earlier group.
      addvopkmap.put(vo.getSrcRelation().getRelationID(), "");
    }
    for(FipBaseMessageVO vo:srcbill){
      if(addvopkmap.get(vo.getMessageinfo().getRelationID())!=null){
        newsrcbill.add(vo);
      }
    }
    // Empties the caller's collection. After the call the caller sees no source messages; only the
    // filtered ones are returned.
    srcbill.clear();
    FipGenerateProxy proxy = new FipGenerateProxy();
    proxy.draw_RequiresNew(relation, newsrcbill);
    // The returned messages have their bill VO set to null after drawing, so callers get header
    // information only.
    for(FipBaseMessageVO vo:newsrcbill){
    	vo.setBillVO(null);
    }
    return newsrcbill;
  }
  
  /**
   * 按单据生成
   * @param relation
   * @param srcbill
   * @throws BusinessException
   */
  public void drawSrcBillByBill(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill) throws BusinessException{
	  // Both caches are cleared before every by-bill conversion.
	  FipBSCacheCleaner.clearAllCache();
	  TxBillAndDetailBookCacheCleaner.clearAllCache();
      // These parameters go unchanged to disposeResult, together with the original source
      // collection.
      Map<String, Object> drawParams = new HashMap<String, Object>();
      drawParams.put("generatemode", 1);
      drawParams.put("srcbill", srcbill); 
      drawParams.put("batchSize", 2);
      // convertBill returns null for null or empty input, and that null is passed straight to
      // disposeResult.
      disposeResult(convertBill(relation, srcbill), drawParams);
  }
  
  /**
   * 拼单据
   * @param relation
   * @param srcbill
   * @return
   * @throws BusinessException
   */
  public List<FipTranslateResultVO> convertBill(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill) throws BusinessException{
	  // Returns null, not an empty list, when there is nothing to convert.
	  if(srcbill == null || srcbill.isEmpty()) return null;
	  // Billtypes and group come from the passed relation, not from each message, so every message
	  // is taken to share them.
	  String srcBillType = relation.getSrcRelation().getPk_billtype();
	  String desBillType = relation.getDesRelation().getPk_billtype();
	  String pk_group = relation.getSrcRelation().getPk_group();
	  HashMap<String, FipBaseMessageVO> datamap = new HashMap<String, FipBaseMessageVO>();
	  boolean hasBillBody = false;
	  // Only the first message decides whether bills are carried. A later message without a bill
	  // just gets a null data VO in the branch below.
	  FipBaseMessageVO firstvo = (FipBaseMessageVO) srcbill.iterator().next();
	  if(firstvo!=null&&firstvo.getBillVO()!=null)
		  hasBillBody = true;
	  // Keyed by relation ID; if two messages share an ID, the later one wins.
	  if (hasBillBody) {
		  for(FipBaseMessageVO fipBaseMessageVO:srcbill){
			  datamap.put(fipBaseMessageVO.getMessageinfo().getRelationID(), fipBaseMessageVO);
		  }
	  }
	  List<FipBasicRelationVO> rlist = new ArrayList<FipBasicRelationVO>();
	  for(FipBaseMessageVO fipBaseMessageVO:srcbill){
		  FipBasicRelationVO tmpvo = new FipBasicRelationVO();
		  tmpvo.setSrcRelation(fipBaseMessageVO.getMessageinfo());
		  tmpvo.setDesRelation((FipRelationInfoVO) relation.getDesRelation().clone());
		  rlist.add(tmpvo);
	  }
      // rlist holds one entry per source message and the input is non-empty, so this branch is
      // never taken.
      if (null == rlist || rlist.isEmpty()) {
          return null;
      }
      List<FipTranslateResultVO> desbill = null;
      // With no config, or an issum value of null, the non-summing path is used.
      ConfigVO cfgvos = FipConfigCache.getCacheData(pk_group, srcBillType, desBillType, false);
      boolean isSumMode = false;
      if (cfgvos != null){
           isSumMode = cfgvos.getIssum() == null ? false
                   : cfgvos.getIssum().booleanValue();
      }
      if (isSumMode) {
          // In sum mode every source relation becomes a SumRelationVO, and all source infos are
          // sent as one single group in relationlist.
          ArrayList<SumRelationVO> sumlist = new ArrayList<SumRelationVO>();
          for(FipBasicRelationVO fipBasicRelationVO:rlist){
        	  sumlist.add(fipBasicRelationVO.convertToSumRelationVO());
          }
          ArrayList<FipRelationInfoVO> relationvos = new ArrayList<FipRelationInfoVO>();
          for(FipBasicRelationVO fipBasicRelationVO:rlist){
        	  relationvos.add(fipBasicRelationVO.getSrcRelation());
          }
          ArrayList<Collection<FipRelationInfoVO>> relationlist = new ArrayList<Collection<FipRelationInfoVO>>();
          relationlist.add(relationvos);
          // 合并
          Collection<FipBillSumRSVO> sumrs = null;
          boolean isMerged = NCCEnv.isMerged();
          // Non-merged deployment queries through the service center with a group and billtype
          // parameter map. Merged deployment uses the local IBillSumService and fails if none is
          // registered.
          if(!isMerged){
        	  IFipInterfaceCenterService srcService = SagasUtil.getFipInterfaceCenterService(srcBillType);
        	  Map<String, Serializable> params = new HashMap<String, Serializable>();
              params.put("pk_group", pk_group);
              params.put("billtype", srcBillType);
              try {
            	  sumrs = srcService.querySumBill(params, relationlist, null, null, UFBoolean.TRUE);
              }
              catch (BusinessException ex) {
            	  // A BusinessException passes through unchanged; any other exception is wrapped
            	  // in one.
            	  throw ex;
              } catch (Exception ex1) {
                  throw new BusinessException(ex1);
              }
          }
          else{
        	  IBillSumService iss = FipInterfaceCenter.getBillSumService(pk_group, srcBillType);
              if (iss == null) {
                  throw new BusinessException(FipInterfaceCenter
                          .getNoInterfaceFoundMessage(srcBillType,
                                  "IBillSumService"));
              }
              sumrs = iss.querySumBill(relationlist, null, null, UFBoolean.TRUE);
          }
          // Maps each contributing source relation ID to the relation ID of the summed bill that
          // contains it.
          HashMap<String,String> groupmap = new HashMap<String,String>();
          if(sumrs!=null&&!sumrs.isEmpty()){
              ArrayList<FipTransVO> list = new ArrayList<FipTransVO>();
              FipRelationInfoVO[] subvos = null;
              FipTransVO vo = null;
              FipBasicRelationVO rl = null;
              // For example, a sum result S covering sources a and b gives groupmap {a:S, b:S} and
              // one FipTransVO for S. Its destination is cloned from the first rlist entry.
              for(FipBillSumRSVO fipBillSumRSVO:sumrs){
            	  if(fipBillSumRSVO==null)continue;
            	  subvos = fipBillSumRSVO.getRelationvos();
            	  for(FipRelationInfoVO fipRelationInfoVO:subvos){
            		  groupmap.put(fipRelationInfoVO.getRelationID(),fipBillSumRSVO.getMessageinfo().getRelationID());
            	  }
            	  vo = new FipTransVO();
            	  rl = new FipBasicRelationVO();
            	  rl.setSrcRelation(fipBillSumRSVO.getMessageinfo());
            	  rl.setDesRelation((FipRelationInfoVO) rlist.get(0).getDesRelation().clone());
            	  vo.setDatavo(fipBillSumRSVO.getBillVO());
            	  vo.setMessagevo(rl);
            	  vo.setIsImmediatelyRun(UFBoolean.TRUE);
            	  list.add(vo);
              }
              // desbill stays null when the sum service returns nothing.
              desbill = constructDesBillWithData(list);
          }
          // Sources that appear in no sum result get a null group ID but are still inserted.
          for(SumRelationVO sumRelationVO:sumlist){
        	  sumRelationVO.setGroupid(groupmap.get(sumRelationVO.getSrc_relationid()));
          }
          // Sum relations are inserted even when no summed bill was produced.
          new FipSumRelationBO().insert(sumlist);
      } else if (hasBillBody) {
          //单据实体已在上面取得，构造实体替换发送信息
    	  List<FipTransVO> volist = new ArrayList<FipTransVO>();
          // One trans VO per relation, in rlist order; a message with no bill gets a null data VO.
          for (FipBasicRelationVO basicrelation : rlist) {
        	  FipTransVO vo = new FipTransVO();
              FipBaseMessageVO msgvo = datamap.get(basicrelation
                      .getSrcRelation().getRelationID());
              vo.setDatavo(msgvo == null ? null : msgvo.getBillVO());
              vo.setMessagevo(basicrelation);
              vo.setIsImmediatelyRun(UFBoolean.TRUE);
              volist.add(vo);
          }
          desbill = constructDesBillWithData(volist);
      } else {
          // No bills are carried, so they are fetched by relation before the destination bills are
          // built.
          desbill = constructDesBillWithoutData(rlist);
      }
      return desbill;
  }
  
  //排除合并关系表、运营日志、关系表中已有的数据
  private List<FipBasicRelationVO> retainExists(List<FipBasicRelationVO> rlist) throws BusinessException{
    // Groups relations by destination billtype, because each group gets its own temp table named
    // from that billtype. Null entries are skipped. The result follows HashMap key order, not
    // input order.
    ArrayList<FipBasicRelationVO> rs = null;
    if(rlist==null||rlist.isEmpty()) return rs;
    HashMap<String,List<FipBasicRelationVO>> map = new HashMap<String, List<FipBasicRelationVO>>();
    List<FipBasicRelationVO> list = null;
    for(FipBasicRelationVO fipBasicRelationVO:rlist){
      if(fipBasicRelationVO == null) continue;
      list = map.get(fipBasicRelationVO.getDesRelation().getPk_billtype());
      if(list == null){
        list = new ArrayList<FipBasicRelationVO>();
        map.put(fipBasicRelationVO.getDesRelation().getPk_billtype(), list);
      }
      list.add(fipBasicRelationVO);
    }
    Set<String> keyset = map.keySet();
    // Reached only when every entry was null, and then returns null.
    if(keyset.isEmpty()) return rs;
    rs = new ArrayList<FipBasicRelationVO>();
    for(String billtype:keyset){
      rs.addAll(retainExistsPerDes(map.get(billtype)));
    }
    return rs;
  }
  
  /**
   * Returns the relations whose four-part key is in none of the three relation tables. Keys are
   * joined with no separator, so relations with equal keys collapse to the last one in the map.
   */
  private List<FipBasicRelationVO> retainExistsPerDes(List<FipBasicRelationVO> list) throws BusinessException{
    ArrayList<FipBasicRelationVO> rs = new ArrayList<FipBasicRelationVO>();
    if(list == null || list.isEmpty()) return rs;
    FipBasicRelationVO first = list.get(0);
    HashMap<String,FipBasicRelationVO> map = new HashMap<String, FipBasicRelationVO>();
    String key  = null;
    for(FipBasicRelationVO fipBasicRelationVO:list){
      key = fipBasicRelationVO.getSrcRelation().getPk_billtype()+
      fipBasicRelationVO.getSrcRelation().getRelationID()+
      fipBasicRelationVO.getDesRelation().getPk_billtype()+
      fipBasicRelationVO.getDesRelation().getPk_org();
      map.put(key,fipBasicRelationVO);
    }
    // The table name comes from the first element; this holds for all of them because retainExists
    // passes one destination billtype per call.
    String tablename = TempTableTool.getTempTablename(first.getDesRelation().getPk_billtype());
    String[] colname = {"src_billtype","src_relationid","des_billtype","des_org"};
    String[] coltype = {
        "varchar(60)"
        ,"varchar(60)"
        ,"varchar(60)"
        ,"varchar(60)"
    };
    try {
      // A creation failure is only logged. A null name is then reported as a localized
      // BusinessException.
      tablename = TempTableTool.createTempTable(tablename, colname, coltype);
    } catch (SQLException e) {
      Logger.error("",e);
    }
    if(tablename == null){
      throw new BusinessException(
          NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0027"));
    }
    try {
      // Any insert failure is logged and turned into a localized BusinessException.
      insertIntoTable(tablename, list);
    } catch (Exception e) {
      Logger.error("",e);
      throw new BusinessException(
          NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0028"));
    }
    BaseDAO dao = new BaseDAO();
    String delsql = null;
    String sumtable = "fip_sumrelation";
    //1、排除合并关系表中存在的数据
    delsql = "delete from "+tablename+" where exists(select 1 from "+sumtable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    // Each delete matches on all four key columns. The three deletes only remove rows, so their
    // order does not change the rows left.
    dao.executeUpdate(delsql);
    //2、排除运营日志中存在的数据
    String oplogtable = "fip_operatinglog";
    delsql = "delete from "+tablename+" where exists(select 1 from "+oplogtable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    dao.executeUpdate(delsql);
    
    //3、排除关系表中存在的数据
    String relatable = "fip_relation";
    delsql = "delete from "+tablename+" where exists(select 1 from "+relatable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    dao.executeUpdate(delsql);
    // The rows left are the key combinations recorded in none of the three tables.
    String querysql = "select src_billtype,src_relationid,des_billtype,des_org from "+tablename;
    Object o = dao.executeQuery(querysql, new ResultSetProcessor(){  
      
      @Override
      public Object handleResultSet(ResultSet rs) throws SQLException{
        // Copies the four key columns of each row into a FipRelationVO so the lookup key can be
        // rebuilt.
        ArrayList<FipRelationVO> rsdata = new ArrayList<FipRelationVO>();
        while(rs.next()){
          FipRelationVO vo = new FipRelationVO();
          vo.setSrc_billtype(rs.getString("src_billtype"));
          vo.setSrc_relationid(rs.getString("src_relationid"));
          vo.setDes_billtype(rs.getString("des_billtype"));
          vo.setDes_org(rs.getString("des_org"));
          rsdata.add(vo);
        }
        return rsdata;
      }
    });
    if(o != null){
      List<FipRelationVO> tmprs = (List<FipRelationVO>)o;
      if(!tmprs.isEmpty()){
        for(FipRelationVO fipRelationVO:tmprs){
          // Rebuilt in the same order as the insert-time key, so map.get finds the original
          // relation object. Results follow database row order.
          key=fipRelationVO.getSrc_billtype()+
          fipRelationVO.getSrc_relationid()+
          fipRelationVO.getDes_billtype()+
          fipRelationVO.getDes_org();
          rs.add(map.get(key));
        }
      }
    }
    return rs;
  }
  
  /**
   * Writes each relation's four key values as one batch of parameterized inserts on a session from
   * the default data source.
   */
  private void insertIntoTable(String tableName,List<FipBasicRelationVO> list) throws SQLException, DbException, BusinessException{
    Connection con = null;
    JdbcSession session = null;
    try {
      PersistenceManager manager = PersistenceManager
      .getInstance(DataSourceCenter.getInstance().getSourceName());
      // Timestamp adding is turned off on the manager and, for a CrossDBConnection, on the
      // connection too. The insert then names only the four columns the temp table was created
      // with.
      manager.setAddTimeStamp(false);
      session = manager.getJdbcSession();
      con = session.getConnection();
      if (con instanceof CrossDBConnection) {
        ((CrossDBConnection) con).setAddTimeStamp(false);
      }

      String sql_insert = "insert into "+tableName+" (src_billtype,src_relationid,des_billtype,des_org)  values(" +
      " ?,?,?,? ) ";
      
      for(FipBasicRelationVO fipBasicRelationVO:list){
        SQLParameter sqlParam = new SQLParameter();
        sqlParam.addParam(fipBasicRelationVO.getSrcRelation().getPk_billtype());
        sqlParam.addParam(fipBasicRelationVO.getSrcRelation().getRelationID());
        sqlParam.addParam(fipBasicRelationVO.getDesRelation().getPk_billtype());
        sqlParam.addParam(fipBasicRelationVO.getDesRelation().getPk_org());
        session.addBatch(sql_insert, sqlParam);
      }
      // All rows are sent in a single batch execution.
      session.executeBatch();
    }
    finally{
      try {
        // The connection is closed before the session. A failure in either close is only logged,
        // so it never replaces an exception thrown in the try block.
        if(con != null) con.close();
      }
      catch (Exception e) {
        Logger.error("",e);
      }
      try {
        if(session != null) session.closeAll();
      }
      catch (Exception e) {
        Logger.error("",e);
      }
    }
  }
  
  private List<FipTranslateResultVO> constructDesBillWithoutData(List<FipBasicRelationVO> list) throws BusinessException{
    // Returns null for empty input, and also when requireBillData yields no trans VOs.
    if(list == null || list.isEmpty()) return null;
    List<FipTranslateResultVO> rs = null;
    FipTransVO vo = null;
    ArrayList<FipTransVO> translist = requireBillData(list);
    if(translist != null && translist.size() > 0){
        vo = translist.get(0);
        if(vo != null){
          // The destination billtype of the first trans VO is used for construtTXBill on the whole
          // list.
          String des_billtype = vo.getMessagevo().getDesRelation().getPk_billtype();
          construtTXBill(translist, des_billtype);
        }
        rs = constructDesBillWithData(translist);
    }
    return rs;
  }
  
	  
	  /**取单据数据：非合并部署时经服务中心查询，否则调外部接口。
	   * @param list
	   * @throws BusinessException 
	   */
	  public ArrayList<FipTransVO> requireBillData(List<FipBasicRelationVO> list) throws BusinessException{
	      // Group and billtype of the first element are used for the whole list. An empty list
	      // makes iterator().next() throw NoSuchElementException.
	      FipBasicRelationVO firstelement = list.iterator().next();
	      String src_group = firstelement.getSrcRelation().getPk_group();
	      String src_billtype = firstelement.getSrcRelation().getPk_billtype();
	      TXMsgDataUtil.checkTXMsgDataType(src_group, src_billtype);
	      Collection<FipExtendAggVO> billlist = null;
          boolean isMerged = NCCEnv.isMerged();
          // Non-merged deployment queries the service center with a parameter map. Merged
          // deployment uses the local IBillReflectorService and fails if it is missing. Both
          // receive the source infos in list order.
          if(!isMerged){
        	  IFipInterfaceCenterService ib= SagasUtil.getFipInterfaceCenterService(src_billtype);
        	    Map<String, Serializable> params = new HashMap<String, Serializable>();
                params.put("pk_group", src_group);
                params.put("billtype", src_billtype);
                List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
                for(FipBasicRelationVO operatingLogVO:list){
                  srcinfo.add(operatingLogVO.getSrcRelation());
                }
                billlist = ib.queryBillByRelations(params, srcinfo);
          }
          else{
        	  IBillReflectorService ib= FipInterfaceCenter.getBillReflectorService(src_group, src_billtype);
        	    if (ib == null) {
                  throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(src_billtype, "IBillReflectorService"));
              }
                List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
                for(FipBasicRelationVO operatingLogVO:list){
                  srcinfo.add(operatingLogVO.getSrcRelation());
                }
                billlist = ib.queryBillByRelations(srcinfo);
          }
	      ArrayList<FipTransVO> translist = new ArrayList<FipTransVO>();
	      // The result always has one trans VO per input relation, in input order, each marked to
	      // run immediately.
	      if(billlist!=null&&!billlist.isEmpty()){
	          // Bills are matched to relations by relation ID; a duplicate ID keeps the last bill
	          // returned.
	          HashMap<String, FipExtendAggVO> srcDataMap = new HashMap<String, FipExtendAggVO>();
	          for(FipExtendAggVO fipExtendAggVO:billlist){
	        	  srcDataMap.put(fipExtendAggVO.getRelationID(), fipExtendAggVO);
	          }
	          FipTransVO transvo = null;
	          Object dataVO = null;
	          FipExtendAggVO fipExtendAggVO = null;
	          for(FipBasicRelationVO operatingLogVO:list){
	        	  transvo = new FipTransVO();
                  transvo.setIsImmediatelyRun(UFBoolean.TRUE);
                  fipExtendAggVO = srcDataMap.get(operatingLogVO.getSrcRelation().getRelationID());
                  // A relation with no fetched bill still gets a trans VO, carrying only its
                  // message.
                  if(fipExtendAggVO==null){
                	  transvo.setMessagevo(operatingLogVO);
                      translist.add(transvo);
                      continue;
                  }
                  if(fipExtendAggVO.getMessageinfo()!=null)
                	  operatingLogVO.setSrcRelation(fipExtendAggVO.getMessageinfo());
                  dataVO = fipExtendAggVO.getBillVO();
                  transvo.setDatavo(dataVO);
                  transvo.setMessagevo(operatingLogVO);
                  translist.add(transvo);
	          }
	      }else{
	    	  // No bills came back, so every trans VO carries only its relation message.
	    	  for(FipBasicRelationVO operatingLogVO:list){
	    		  FipTransVO transvo = new FipTransVO();
                  transvo.setIsImmediatelyRun(UFBoolean.TRUE);
                  transvo.setMessagevo(operatingLogVO);
                  translist.add(transvo);
            }
        }
        return translist;
    }

	/*
	 * Turns source accounting records into target bills and stages the transaction-ledger records
	 * derived from them. constructDesBillWithData clears and fills each record's relation info, runs
	 * the record through BOTranslateCenter.translate, and wraps every outcome, success or failure, in
	 * a FipTranslateResultVO, so one bad record never stops the batch. construtTXBill builds
	 * FipMessageVOs from the records that carry data. It can first delete ledger bills already stored
	 * for the same source relation IDs, then puts the newly generated bills into TxBillDataCache.
	 */
	private void construtTXBill(List<FipTransVO> translist,String des_billtype)throws BusinessException{
		// 仅在目标单据类型需要处理登账和账簿时生成交易记录
		if(DetailBookTransUtil.isProcessDLAndBD(des_billtype) ){
			// Any positive scene value turns on ledger generation, and only the value 1 also
			// removes the earlier records first.
			Integer scene2 = FipSceneUtil.isRecomputeOfScene1();
			if(scene2 > 0){
				// 保存交易账记录和billitem交易接口映射关系
				List<FipMessageVO> messages = new ArrayList <> ();
				List<String>relationIds = new ArrayList <> ();
				for (FipTransVO transVO : translist) {
					Object dataVO = transVO.getDatavo();
					// Records without a data VO are skipped in both lists, so relationIds lines up
					// one-to-one with messages.
					if(dataVO != null){
						FipBillVOAdapter.setBodyUniqueId(transVO.getDatavo());
						// 根据传递的记录信息生成单据vo对象
						FipMessageVO message = new FipMessageVO ();
						FipRelationInfoVO relation = transVO.getMessagevo().getSrcRelation();
						message.setMessageinfo(relation);
						message.setBillVO(transVO.getDatavo());
						messages.add(message);
						relationIds.add(relation.getRelationID());
					}
				}
				if(scene2 == 1){
					// 先删除源记录标识已有的交易记录
					AggTXBillVO[] aggVOs = NCLocator.getInstance().lookup(ITXMessageDataService.class).queryBillsBySrcRelationIDs(relationIds.toArray(new String[0]));
					if(aggVOs != null && aggVOs.length > 0){
						// The delete path depends on the environment: outside a merged deployment
						// delete is called with a null second argument, and inside one realDelete
						// is used.
						if(!NCCEnv.isMerged()){
							NCLocator.getInstance().lookup(ITXMessageDataService.class).delete(aggVOs, null);
						}else{
							NCLocator.getInstance().lookup(ITXMessageDataService.class).realDelete(aggVOs);
						}

					}
				}
				// generateTxBill runs only when at least one record had data, and an empty result
				// leaves the cache unchanged.
				if(messages.size() > 0){
					AggTXBillVO[] txBillAggVOs = TxBillUtil.generateTxBill(messages);
					if(ArrayUtils.isNotEmpty(txBillAggVOs)){
						// 临时保存交易记录和 billitem 映射关系
						TxBillDataCache.setCacheData(txBillAggVOs);
					}
				}
			}
		}
	}

	/**
	 * 根据交易关系，构建生成的目标数据<br>
	 * @param list
	 * @return 返回生成单据结果集 （包含 生成的目标单据和此单据对应的交易日志）
	 * @throws BusinessException
	 */
	private List<FipTranslateResultVO> constructDesBillWithData(List<FipTransVO> list)throws BusinessException{
		// Null or empty input gives null rather than an empty list, so callers must check for
		// null.
		if(list == null || list.isEmpty()){
			return null;
		}

		ArrayList<FipTranslateResultVO> rs = new ArrayList<>();
		for (FipTransVO transvo : list) {
			FipTranslateResultVO vo =new FipTranslateResultVO();
			FipBasicRelationVO basicrelation = transvo.getMessagevo();
			// Extension messages on the shared relation VO are cleared on the caller's own object,
			// because the record itself is changed in place.
			basicrelation.setExbusimessage1(null);
			basicrelation.setExbusimessage2(null);
			basicrelation.setExbusimessage3(null);
			FipRelationInfoVO desrelation =basicrelation.getDesRelation();
			FipRelationInfoVO srcrelation =basicrelation.getSrcRelation();
			// The target relation takes its business date and operator from the source, while its
			// relation ID and custom doc and free fields are blanked.
			desrelation.setBusidate(srcrelation.getBusidate());
			desrelation.setPk_operator(srcrelation.getPk_operator());
			desrelation.setRelationID(null);
			desrelation.setDefdoc1(null);
			desrelation.setDefdoc2(null);
			desrelation.setDefdoc3(null);
			desrelation.setFreedef1(null);
			desrelation.setFreedef2(null);
			desrelation.setFreedef3(null);
			desrelation.setFreedef4(null);
			desrelation.setFreedef5(null);

			// A record with no data is not translated, and its result holds the record itself plus
			// a message built from two resource strings around the source relation ID.
			if(transvo.getDatavo() == null){
				List<FipTransVO> rslist = new ArrayList<>();
				rslist.add(transvo);
				vo.setDesBills(rslist);
				vo.setErrorMsg(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0029")+srcrelation.getRelationID()+NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0030"));
				rs.add(vo);
				continue;
			}
			desrelation.setPk_system(srcrelation.getPk_system());
			try {
				List<FipTransVO> rslist = BOTranslateCenter.translate(transvo);
				// If translation returns null for a record with a relation key, a data-less clone
				// stands in as the target bill, and pk_system is reset from the target bill type's
				// system code; a failed lookup is only logged and keeps the source system.
				if(rslist == null&& basicrelation.getPk_relation() != null){
					rslist = new ArrayList <>();
					FipTransVO clone = (FipTransVO)transvo.clone();
					clone.setDatavo(null);
					try {
						BilltypeVO billtype = FipBaseDataProxy.getBilltype(desrelation.getPk_group(), desrelation.getPk_billtype());
						desrelation.setPk_system(billtype == null? null:billtype.getSystemcode());
					} catch (Exception e) {
						Logger.error("FipBaseDataProxy.getBilltype error!"+desrelation.getPk_group()+":"+desrelation.getPk_billtype(),e);
					}
					rslist.add(clone);
				}
                vo.setDesBills(rslist);
                rs.add(vo);
            }
            catch (Exception e) {
                // The message comes from the cause when there is one, otherwise from the
                // exception, and falls back to the class name when blank.
                String errmsg = null;
                if (e.getCause() != null) {
                    errmsg = e.getCause().getMessage();
                }
                else {
                    errmsg = e.getMessage();
                }
                if (errmsg==null||errmsg.trim().length() == 0){
                	errmsg = e.getClass().getName();	//如果没有返回信息，取异常名称
                }
                // Length is measured in bytes of the default charset: a 600-character Chinese
                // message is about 1800 bytes in UTF-8, so it is cut to its first 500 characters.
                if (errmsg.getBytes().length > 1000){
                	errmsg = errmsg.substring(0,Math.min(500, errmsg.length()));
                }

                // A failed record comes back as its own single target bill next to the error,
                // keeping one result per input.
                List<FipTransVO> rslist = new ArrayList<>();
                rslist.add(transvo);
                vo.setDesBills(rslist);
                vo.setErrorMsg(errmsg);
                rs.add(vo);
            }
        }
        // Results follow input order, one entry per record.
        return rs;
	}

	/*
	 * Routes translated destination bills: failed translations become operating-log rows, and good
	 * bills are split into a save group and an auto-confirm group by each FipTransVO's isAutoConfirm
	 * flag. Outside the merged environment, both groups go to the IFipInterfaceCenterService for the
	 * destination bill type, together with a DestWFWParamsVO built from generateParams, and batch
	 * progress is reported through SagasUtil. In the merged environment, IDesBillService is called
	 * directly. Its results are matched to the source messages by position and drive inserts, updates
	 * and deletes of operating logs or relation records, followed by a voucher event.
	 * handleFipMessageAfterDispose passes a finished DestWFWParamsVO to the message callback service.
	 */
	/**
	 * Does nothing when desbill is null or empty. generateParams may be null; it is read only
	 * outside the merged environment, for the keys generatemode, srcbill, realdellist, sumvos,
	 * desinfo, global_batchno and batchSize. Throws BusinessException when a result has no error
	 * message and no destination bills either.
	 */
	private void disposeResult(List<FipTranslateResultVO> desbill,Map<String,Object> generateParams) throws BusinessException {
		if (desbill != null && !desbill.isEmpty()) {
			// 生成的单据不符合要求，统一放入到操作日志里面
			ArrayList<OperatingLogVO> erroraddlist = new ArrayList<>();
			// Error logs that already carry pk_operatinglog are collected here so they are updated
			// rather than inserted, which lets a reprocessed message overwrite its earlier log row
			// instead of adding a second one.
			ArrayList<OperatingLogVO> erroruplist = new ArrayList<>();
			// 需要保存的单据
			// 保存到供外部调用的接口
			ArrayList<FipSaveResultVO> savelist = new ArrayList<>();
			// 传到保存接口的参数
			ArrayList<FipBasicRelationVO> savelog = new ArrayList<>();
			// 直接签字的时候使用
			ArrayList<FipSaveResultVO> confirmlist = new ArrayList<>();
			//传给确认BO接口的参数
			ArrayList<FipBasicRelationVO> confirmrelation = new ArrayList<>();
			// 已有关联记录的单据主键
			ArrayList<String> savePkList = new ArrayList<>();
			// Like savePkList, this collects only non-null, non-empty pk_relation values, so it
			// matches its bill list in membership but not in position or length.
			ArrayList<String> confirmPkList = new ArrayList<>();
			for (FipTranslateResultVO fipTranslateResultVO : desbill) {
				// 生成单据对应的错误信息
				if (fipTranslateResultVO.getErrorMsg() != null) {
					// 这些信息全都放入到操作日志里面
					OperatingLogVO opvo = fipTranslateResultVO.getDesBills().get(0)
							.getMessagevo().convertToOperatingLogVO();
					// A translation error is logged against only the first destination bill's
					// message VO, so a result with several bills yields one log row; getDesBills()
					// must be non-empty here or get(0) fails.
					opvo.setOpmessage(fipTranslateResultVO.getErrorMsg());
					// Error rows are written with operateflag 0, while successful saves on the
					// merged path are later written with operateflag 4.
					opvo.setOperateflag(0);
					if (opvo.getPk_operatinglog() == null) {
						erroraddlist.add(opvo);
					} else {
						erroruplist.add(opvo);
					}
				} else {
					// 生成的数据
					List<FipTransVO> tmpdesbill = fipTranslateResultVO
							.getDesBills();
					if (tmpdesbill != null && !tmpdesbill.isEmpty()) {
						for (FipTransVO fipTransVO : tmpdesbill) {
							// 转化后的单据
							Object datavo = fipTransVO.getDatavo();
							FipBasicRelationVO messagevo = fipTransVO
									.getMessagevo();
							FipRelationInfoVO desRelation = messagevo
									.getDesRelation();
							// A bill enters the save or confirm group only when both the converted
							// data VO and its destination relation exist; otherwise it is queued
							// as an error log in the same add or update split as above.
							if (datavo != null && desRelation != null) {
								FipSaveResultVO srvo = new FipSaveResultVO();
								//单据
								srvo.setBillVO(datavo);

								 //单据信息
								srvo.setMessageinfo(desRelation);
								//补充来源系统、操作员、业务日期
								srvo.getMessageinfo().setPk_system(messagevo.getSrcRelation().getPk_system());
								// Source system, operator and business date are copied from the
								// source relation onto the destination message info, so the
								// destination bill carries the originating bill's context.
								srvo.getMessageinfo().setPk_operator(messagevo.getSrcRelation().getPk_operator());
								srvo.getMessageinfo().setBusidate(messagevo.getSrcRelation().getBusidate());
								// A null isAutoConfirm counts as false and the bill goes to the
								// save group. Each group grows two lists in step, bills and their
								// message VOs, so for two saved bills A and B savelist is [A, B]
								// and savelog is [mA, mB]; the merged path later pairs results
								// with these by index.
								if (fipTransVO.getIsAutoConfirm()!=null && fipTransVO.getIsAutoConfirm().booleanValue()) {
									confirmlist.add(srvo);
									confirmrelation.add(messagevo);
									if (messagevo.getPk_relation()!=null&&!"".equals(messagevo.getPk_relation())) {
										confirmPkList.add(messagevo.getPk_relation());
									}
								}else{
									savelist.add(srvo);
									savelog.add(messagevo);
									if (messagevo.getPk_relation()!=null&&!"".equals(messagevo.getPk_relation())) {
										savePkList.add(messagevo.getPk_relation());
									}
								}
							} else {
								OperatingLogVO opvo = messagevo
										.convertToOperatingLogVO();
								opvo.setOpmessage(fipTranslateResultVO.getErrorMsg());
								opvo.setOperateflag(0);
								if (opvo.getPk_operatinglog() == null) {
									erroraddlist.add(opvo);
								} else {
									erroruplist.add(opvo);
								}
							}
						}
					} else {
						// A result with neither an error message nor destination bills aborts the
						// whole call, and because error logs are written only after this loop,
						// none of the already collected logs are stored.
						throw new BusinessException("unkown error!" + NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410","1101704100022"));/*-=notranslate=-*/
					}
				}
			}
			if (erroraddlist != null && !erroraddlist.isEmpty()) {
				insert(erroraddlist);
			}

			if (erroruplist != null && !erroruplist.isEmpty()) {
				update(erroruplist);
			}
			
			// The flag selects the route below: the non-merged route hands everything to the
			// destination's interface-center service with scene codes, while the merged route
			// calls IDesBillService locally and maintains logs and relations in this method.
			boolean isMerged = NCCEnv.isMerged();
			String global_batchno = null;
			Integer batchSize = null;
			if ((savelist != null && !savelist.isEmpty())||(confirmlist != null && !confirmlist.isEmpty())) {
				// The group and destination bill type come from the first save message, or from
				// the first confirm message when nothing is to be saved; every bill in one call is
				// treated as sharing them.
				FipBasicRelationVO first = null;
				
				if(!savelog.isEmpty()){
					first = savelog.get(0);
				}else if(!confirmrelation.isEmpty()){
					first = confirmrelation.get(0);
				}
				
				String pk_group = first.getDesRelation().getPk_group();
				String desBillType = first.getDesRelation().getPk_billtype();
				if (!isMerged) {
					Integer generatemode = null;
					boolean isSum = FipSceneUtil.isSumScene();
					UFBoolean isDraw = UFBoolean.FALSE;
					Collection<FipBaseMessageVO> srcbill = null;
					ArrayList<FipRelationInfoVO> realdellist = new ArrayList<FipRelationInfoVO>();
					Collection<FipBillSumRSVO> sumBills= null;
					FipRelationInfoVO desinfo = null;
					if (generateParams!=null) {
						generatemode = (Integer) generateParams.get("generatemode");
						// Only generatemode 1 sets isDraw and fetches srcbill; for any other
						// value, or when it is absent, srcbill stays null in paramVO.
						if (generatemode!=null&&generatemode == 1) {
							isDraw = UFBoolean.TRUE;
							srcbill = (Collection<FipBaseMessageVO>) generateParams.get("srcbill");
							
						}
						// These values are cast without checks; a missing realdellist key yields
						// null, which replaces the empty-list default.
						realdellist = (ArrayList<FipRelationInfoVO>) generateParams.get("realdellist");
						sumBills = (Collection<FipBillSumRSVO>) generateParams.get("sumvos") ;
						desinfo = (FipRelationInfoVO) generateParams.get("desinfo");
						if (generateParams.get("global_batchno") != null) {
							global_batchno = (String)generateParams.get("global_batchno");
						}
						if (generateParams.get("batchSize") != null) {
							// Parsing the string form accepts an Integer, a Long or a numeric
							// String alike; a non-numeric value throws NumberFormatException
							// before any bill is sent.
							batchSize = Integer.parseInt(String.valueOf(generateParams.get("batchSize")));
						}
					}
					// The service is resolved from the bill type alone, while needConfirm is asked
					// with both group and bill type in params.
					IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(desBillType);
					Map<String,Serializable> params = new HashMap<String,Serializable>();
					params.put("pk_group", pk_group);
					params.put("billtype", desBillType);
					// 每个接口都需要提供当前业务是否需要签字
					UFBoolean needConfirm = destService.needConfirm(params);
					if ((savelist != null && !savelist.isEmpty())
							|| (confirmlist != null && !confirmlist.isEmpty())) {
						// One paramVO serves both calls below, and the confirm branch overwrites
						// the pkList and scene set for the save branch, so the save-group call has
						// to run first. For example, scene 1 with savePkList is sent, then scene
						// becomes 2 with confirmPkList.
						DestWFWParamsVO paramVO = new DestWFWParamsVO();
						paramVO.setIsSum(UFBoolean.valueOf(isSum));
						paramVO.setSumBills(sumBills);
						paramVO.setDesinfo(desinfo);
						paramVO.setIsDraw(isDraw);
						paramVO.setPk_group((String)params.get("pk_group"));
						paramVO.setPk_billTypeCode((String)params.get("billtype"));
						if(global_batchno != null){
						   paramVO.setGlobal_batchno(global_batchno);
						}
						if(batchSize != null){
						   paramVO.setBatch_size(batchSize);
						}
						if((savelist != null && !savelist.isEmpty())){
							paramVO.setSrcbill(srcbill);
							paramVO.setDellist_des(realdellist);
							paramVO.setSavelog(savelog);
							if (savePkList!=null) {
								paramVO.setPkList(savePkList);
							}
							// Save-group bills use scene 1 through saveBill when the destination
							// needs confirmation, otherwise scene 3 through confirmBill;
							// auto-confirm bills below use scene 2 or 4 on the same test. A null
							// needConfirm counts as false.
							if (needConfirm!=null && needConfirm.booleanValue()) {
								// 这些单据只保存，需要捕获是否保存成功的异常，每张单据去解析
								//需要保存
								paramVO.setScene(1);
								destService.saveBill(paramVO, savelist);
							}else {
								//不需要保存，直接走签字流程
								paramVO.setScene(3);
								destService.confirmBill(paramVO, savelist);
							}
						}
						if((confirmlist != null && !confirmlist.isEmpty())) {
							if (confirmlist != null && !confirmlist.isEmpty()) {
								paramVO.setConfirmrelation(confirmrelation);
								if (confirmPkList != null) {
									paramVO.setPkList(confirmPkList);
								}
								if (needConfirm!= null && needConfirm.booleanValue()) {
									// 这些单据需要保存成功后进行提交审批流，需要捕获是否保存成功的异常，每张单据去解析
									paramVO.setScene(2);
								}else {
									paramVO.setScene(4);
								}
								//这里的是保存、签字
								destService.confirmBill(paramVO, confirmlist);
							}
						}
					}

					//更新批次的消息处理结果
					if(generateParams != null && generateParams.get("batchSize") != null){
						// Progress is reported with status 1 only when batchSize was supplied,
						// once for each group that is empty. For example, with three saved bills
						// and no auto-confirm bills, the second check alone reports.
						if(savelist == null || savelist.size() == 0){
							SagasUtil.processMsgsResult(global_batchno,1, batchSize,"fip:rebuild_list","fip:rebuild_count");
						}
						if(confirmlist == null || confirmlist.size() == 0){
							SagasUtil.processMsgsResult(global_batchno,1, batchSize,"fip:rebuild_list","fip:rebuild_count");
						}
					}

				} else {

					// Without a service for this group and bill type the call fails before any
					// bill is saved, although the error logs above have already been written.
					IDesBillService itf = FipInterfaceCenter.getDesBillService(pk_group,desBillType);
					if (itf == null) {
						 throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(desBillType,"IDesBillService"));
					}
					// This map gathers destination bill data from every successful result of both
					// groups through getDesBillData and is consumed once by fillDetailBookData
					// after all saving is done.
					Map<String, List<FipTransVO>> desObjMap = new HashMap<>();
					// 该接口提供是否需要签字，单据只有保存时，那就只有保存方法，否则【保存，提交，签字】均需要实现
					if (itf.needConfirm() != null &&itf.needConfirm().booleanValue()) {
						if ((savelist != null && !savelist.isEmpty()) ) {
							// 这些单据只保存，需要捕获是否保存成功的异常，每张单据去解析
							ArrayList<FipBasicRelationVO> addlist = new ArrayList<FipBasicRelationVO>();
							ArrayList<FipBasicRelationVO> updatelist = new ArrayList<FipBasicRelationVO>();
							Collection<FipSaveResultVO> rs = itf.saveBill(savelist);
							// For a List result, entries are paired with savelog by index up to
							// savelog.size(), so the service must return one entry per input bill
							// in input order, with null allowed for a failure; any other
							// collection is walked in its own order with a running index.
							if (rs instanceof List) {
								for (int i = 0; i < savelog.size(); i++) {
									FipBasicRelationVO vo = savelog.get(i);
									FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>)rs).get(i);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO
												.getMessageinfo());
										//目标单据
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);

									} else {
										// A null result, bill VO or message info marks the bill as
										// failed by clearing its destination relation, which the
										// loops below use to skip or delete it.
										vo.setDesRelation(null);
									}
									// Clearing the message keeps an earlier error text from being
									// carried into the success log written below.
									vo.setOpmessage(null);
									if (vo.getPk_relation() == null) {
										addlist.add(vo);
									} else {
										updatelist.add(vo);
									}
								}
							} else {
								int index = 0;
								for (FipSaveResultVO fipSaveResultVO : rs) {
									FipBasicRelationVO vo = savelog.get(index);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO
												.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);

									} else {
										updatelist.add(vo);
									}
									index++;
								}
							}
							if (addlist != null && !addlist.isEmpty()) {
								ArrayList<OperatingLogVO> vos = new ArrayList<>();
								for (FipBasicRelationVO operatingLogVO : addlist) {
									// A bill with no existing relation that failed to save is
									// simply not logged; each success is inserted with operateflag
									// 4.
									if (operatingLogVO.getDesRelation() == null) {
										// 保存失败的单据跳过
										continue;
									}
									OperatingLogVO opvo = operatingLogVO.convertToOperatingLogVO();
									opvo.setOpmessage(null);
									opvo.setOperateflag(4);
									vos.add(opvo);
								}
								if(!vos.isEmpty()){
									insert(vos);
								}
							}
							if (updatelist != null && !updatelist.isEmpty()) {
								ArrayList<OperatingLogVO> vos = new ArrayList<OperatingLogVO>();
								List<String> pklist = new ArrayList<String>();
								for (FipBasicRelationVO operatingLogVO : updatelist) {
									// A bill with an existing record whose save failed has that
									// record deleted by pk_relation instead of updated, so no
									// stale entry remains for it.
									if (operatingLogVO.getDesRelation() == null) {
										// 保存失败的单据删除其原有记录
										pklist.add(operatingLogVO.getPk_relation());
										continue;
									}
									OperatingLogVO opvo = operatingLogVO.convertToOperatingLogVO();
									opvo.setOpmessage(null);
									opvo.setOperateflag(4);
									vos.add(opvo);
								}
								if(!vos.isEmpty()){
									update(vos);
								}
								if(!pklist.isEmpty()){
									deleteByPKs(pklist.toArray(new String[0]));
								}
							}
						}

						if ((confirmlist != null && !confirmlist.isEmpty()) ) {
							ArrayList<FipBasicRelationVO> addlist = new ArrayList<>();
							ArrayList<FipBasicRelationVO> dellist = new ArrayList<>();
							// Confirm-group results are paired with confirmrelation the same way
							// as save results, except that the List branch is bounded by
							// rs.size().
							Collection<FipSaveResultVO> rs = itf.confirmBill(confirmlist);
							if (rs instanceof List) {
								for (int i = 0; i < rs.size(); i++) {
									FipBasicRelationVO vo = confirmrelation.get(i);
									FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
									if (fipSaveResultVO != null && fipSaveResultVO.getBillVO()!= null && fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);
									} else {
										dellist.add(vo);
									}
								}
							} else {
								int index = 0;
								for (FipSaveResultVO fipSaveResultVO : rs) {
									FipBasicRelationVO vo = confirmrelation.get(index);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO
												.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);

									} else {
										dellist.add(vo);
									}
									index++;
								}
							}

							// Existing relation records of confirmed bills are deleted before
							// addAll merges them back, so a successful reconfirm replaces its old
							// record, while a failed one is deleted and not reinserted.
							if (dellist != null && !dellist.isEmpty()) {
								List<String> pklist = new ArrayList<>();
								for (FipBasicRelationVO operatingLogVO : dellist) {
									pklist.add(operatingLogVO.getPk_relation());
								}
								deleteByPKs(pklist.toArray(new String[0]));
							}
							addlist.addAll(dellist);
							if (addlist != null && !addlist.isEmpty()) {
								ArrayList<FipRelationVO> vos = new ArrayList<>();
								for (FipBasicRelationVO operatingLogVO : addlist) {
									if (operatingLogVO.getDesRelation() == null) {
										// 保存失败的单据跳过
										continue;
									}
									operatingLogVO.setOpmessage(null);
									vos.add(operatingLogVO.convertToRelationVO());
								}
								if(!vos.isEmpty()){
									// Relation rows are inserted before the voucher event fires
									// synchronously with the same list, and the event is skipped
									// entirely when no bill succeeded.
									new FipRelationBO().insert(vos);
									//发出保存凭证事件
									FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(), "1002", vos);
								}
							}
						}
					} else {

						// Here both groups go through confirmBill and share one addlist and
						// dellist, so their relation records are deleted and reinserted together
						// only after both calls return.
						ArrayList<FipBasicRelationVO> addlist = new ArrayList<>();
						ArrayList<FipBasicRelationVO> dellist = new ArrayList<>();
						if ((savelist != null && !savelist.isEmpty()) ) {
							// Save-group bills are confirmed directly on this branch and are
							// paired with savelog by position exactly as in the save path above.
							Collection<FipSaveResultVO> rs = itf.confirmBill(savelist);
							if (rs instanceof List) {
								for (int i = 0; i < savelog.size(); i++) {
									FipBasicRelationVO vo = savelog.get(i);
									FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>)rs).get(i);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);

									} else {
										dellist.add(vo);
									}
								}
							} else {
								int index = 0;
								for (FipSaveResultVO fipSaveResultVO : rs) {
									FipBasicRelationVO vo = savelog.get(index);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);

									} else {
										dellist.add(vo);
									}
									index++;
								}
							}

						}
						if ((confirmlist != null && !confirmlist.isEmpty())) {
							Collection<FipSaveResultVO> rs = itf.confirmBill(confirmlist);
							if (rs instanceof List) {
								for (int i = 0; i < rs.size(); i++) {
									FipBasicRelationVO vo = confirmrelation.get(i);
									FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
									if (fipSaveResultVO != null && fipSaveResultVO.getBillVO() != null&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);
									} else {
										dellist.add(vo);
									}
								}
							} else {
								int index = 0;
								for (FipSaveResultVO fipSaveResultVO : rs) {
									FipBasicRelationVO vo = confirmrelation.get(index);
									if (fipSaveResultVO != null
											&& fipSaveResultVO.getBillVO() != null
											&& fipSaveResultVO.getMessageinfo() != null) {
										vo.setDesRelation(fipSaveResultVO
												.getMessageinfo());
										DetailBookTransUtil.getDesBillData(desObjMap,fipSaveResultVO, vo);
									} else {
										vo.setDesRelation(null);
									}
									if (vo.getPk_relation() == null) {
										addlist.add(vo);

									} else {
										dellist.add(vo);
									}
									index++;
								}
							}
						}

						// As in the confirm branch above, every existing record is deleted first
						// and only the entries with a destination relation are written back as new
						// relation rows.
						if (dellist != null && !dellist.isEmpty()) {
							List<String> pklist = new ArrayList<>();
							for (FipBasicRelationVO operatingLogVO : dellist) {
								pklist.add(operatingLogVO.getPk_relation());
							}
							deleteByPKs(pklist.toArray(new String[0]));
						}
						addlist.addAll(dellist);
						if (addlist != null && !addlist.isEmpty()) {
							ArrayList<FipRelationVO> vos = new ArrayList<>();
							for (FipBasicRelationVO operatingLogVO : addlist) {
								if (operatingLogVO.getDesRelation() == null) {
									// 保存失败的单据跳过
									continue;
								}
								operatingLogVO.setOpmessage(null);
								vos.add(operatingLogVO.convertToRelationVO());
							}
							if (!vos.isEmpty()) {
								new FipRelationBO().insert(vos);
								// 发出保存凭证事件
								FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(), "1002", vos);
							}
						}

					}

					//补齐明细账数据
					DetailBookTransUtil.fillDetailBookData(desObjMap);
				}
			} else {
				// 没有需要保存或签字的单据时，只更新批次的消息处理结果
				if (!isMerged && generateParams != null) {
					// With no bill to save or confirm, progress is reported with status 2 instead
					// of 1, and only when batchSize is present; the merged route reports nothing
					// in this case.
					if (generateParams.get("global_batchno") != null) {
						global_batchno = (String)generateParams.get("global_batchno");
					}
					if (generateParams.get("batchSize") != null) {
						batchSize = Integer.parseInt(String.valueOf(generateParams.get("batchSize")));
						SagasUtil.processMsgsResult(global_batchno,2, batchSize,"fip:rebuild_list","fip:rebuild_count");
					}
				}
			}
		}
	}
	/**
	 * 将处理结果交给消息回调服务
	 * @param dataVO
	 */
	public void handleFipMessageAfterDispose(DestWFWParamsVO dataVO){
		// The callback service is looked up on every call; a BusinessException from it is logged
		// and not rethrown, so the caller carries on, while runtime exceptions still propagate.
		try {
			IFipMsgCallbackProcessService ip = (IFipMsgCallbackProcessService) NCLocator.getInstance().lookup(IFipMsgCallbackProcessService.class);
			ip.processFipMsgAfterDispose(dataVO);
		} catch (BusinessException e) {
			Logger.error(e.getMessage(), e);
		}

	}

	/*
	 * Moves operating-log rows between operateflag states in the database and records failures on
	 * them. processByPK locks one log, locally or through the remote IOperatingLog service depending
	 * on NCCEnv.isMerged, and then recomputes it. processAndLog runs remote processing and, if that
	 * throws, writes flag 7 and the message onto the row. checkAckErrorLog folds pending
	 * acknowledgement errors into the matching logs and then deletes those errors.
	 */
	/**
	 * 操作日志BO
	 */
	/**
	 * 根据主键锁定日志，并重新计算
	 * 非合并部署时调远程的 IOperatingLog的processRunningFlag_RequiresNew
	 * @param pk
	 * @param opstate 日志当前状态
	 * @throws BusinessException 
	 */
	public void processByPK(String pk,int opstate) throws BusinessException{
		// Merged deployment locks in this process; otherwise the lock goes through the
		// IOperatingLog service's _RequiresNew method.
		boolean isMerged=NCCEnv.isMerged();
		if(!isMerged){
			//去服务器锁住日志
			IOperatingLog ip = (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);	
			ip.processRunningFlag_RequiresNew(pk, opstate);
		}
		else{
			processRunningFlag(pk, opstate);
		}
		
		// Recompute runs for this single pk only after the lock update matched a row.
		ArrayList<String> pklist=new ArrayList<String>();
		pklist.add(pk);
		recomputeByPKs_atomic(pklist, false,null);
		
	}
	
	public void processRunningFlag(String pk,int opstate) throws BusinessException{
		//去服务器锁住日志
		String locksql = "update " + OperatingLogVO.getDefaultTableName() + " set " + "operateflag" + "="
				+ 3 + " where " + "operateflag" + "=" + opstate + " and "
				+ "pk_operatinglog" + "=? ";
		SQLParameter param = new SQLParameter();
		param.addParam(pk);
		// The where clause on the current flag makes this a compare-and-set: only a row still in
		// opstate moves to 3, so two concurrent callers cannot both get a count of 1.
		int upcount = new BaseDAO().executeUpdate(locksql, param);
		if (upcount != 1) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0003"));
		}
	}
	
	/**
	 * 处理和记录异常
	 * @param pk
	 * @param opstate
	 * @throws BusinessException
	 */
	public void processAndLog(String pk,int opstate) throws BusinessException{
		// Read before the try so that both catch blocks can pick the flag the error update must
		// match.
		boolean isMerged = NCCEnv.isMerged();
		try{
			IOperatingLog ip = (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);
			ip.process_RequiresNew(pk, opstate);
		}
		catch(BusinessException e){
			Logger.error("", e);
			if(pk!=null){
				String msg=e.getMessage();
				// Truncation keeps the first 500 characters, so an 800-character message keeps
				// 500; single quotes are then doubled because msg is spliced into a SQL string
				// literal.
				if(msg!=null&&msg.length()>500)
					msg=msg.substring(0,500);
				if(msg!=null)
					msg=msg.replace("'", "''");
				//记录错误信息 ,保证是锁定中的才能改
				if(!isMerged)
					opstate=3;
				// Only a row still in the expected flag is marked 7: 3 when not merged, otherwise
				// the opstate passed in.
				String upsql="update "+OperatingLogVO.getDefaultTableName()+" set "
						+"operateflag"+"="+7+","
						+"opmessage"+"='"+msg
						+"' where "+"pk_operatinglog"+"=?"
						+" and "+"operateflag"+"="+opstate+" ";
				SQLParameter param = new SQLParameter();
				param.addParam(pk);
				new BaseDAO().executeUpdate(upsql, param);
			}
			
		}
		catch (Exception e) {
			Logger.error("", e);
			if(pk!=null){
				String msg=e.getMessage();
				if(msg!=null&&msg.length()>500)
					msg=msg.substring(0,500);
				if(msg!=null)
					msg=msg.replace("'", "''");
				//记录错误信息 ,保证是锁定中的才能改
				if(!isMerged)
					opstate=3;
				String upsql="update "+OperatingLogVO.getDefaultTableName()+" set "
						+"operateflag"+"="+7+","
						+"opmessage"+"='"+msg
						+"' where "+"pk_operatinglog"+"=?"
						+" and "+"operateflag"+"="+opstate+" ";
				SQLParameter param = new SQLParameter();
				param.addParam(pk);
				new BaseDAO().executeUpdate(upsql, param);
			}
		}
	}
	

    //根据目的单据类型查询，是否存在对应的日志
	public UFBoolean checkDesBillTypeDone(String[] desBillTypes) throws BusinessException {
		// Returns true for a null array or when no log has any of the types; one matching row
		// makes it false.
		UFBoolean flag = UFBoolean.valueOf(true);
		if(desBillTypes==null)
			return flag;
		String sql="select count(*) from "+OperatingLogVO.getDefaultTableName()+" where "
				+ SqlTools.getInStr("des_billtype", Arrays.asList(desBillTypes), false);
		Integer count=(Integer) new BaseDAO().executeQuery(sql, new ColumnProcessor());
		if (count != null&&count>0) {
			flag = UFBoolean.valueOf(false);
		}
		return flag;
	}
	 
	//处理回执错误日志
	public void checkAckErrorLog(){
		try {
			IFipInterfaceCenterService fics=NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
			// A null argument is passed to fetch ack error logs without a filter.
			List<AckErrorLogVO> allList=fics.findAckErrorLog(null);
			Map<String,AckErrorLogVO> errorMap=new HashMap<>();
			List<String> pkList=new ArrayList<>();
			if(CollectionUtils.isNotEmpty(allList)){
				for(AckErrorLogVO error:allList){
					String srcRelationid=error.getSrc_relationid();
					// Only the first error for each src_relationid is kept for the message, but
					// every error's pk is collected for deletion.
					if(errorMap.get(srcRelationid)==null)
						errorMap.put(srcRelationid, error);
					pkList.add(error.getPk_ackerrorlog());
				}
			
				if(!errorMap.isEmpty()){
					String where=SqlTools.getInStr("src_relationid", new ArrayList(errorMap.keySet()), false);
					OperatingLogVO[] vos=queryByWhere(where);
					List<OperatingLogVO> updateList=new ArrayList<>();
					if(vos!=null){
						for(OperatingLogVO vo:vos){
							// Flags 11 or 12 become 13, and flags 14 to 16 become 7; other flags
							// are left alone. The ack message is appended after a marker, so "x"
							// plus ack "y" gives "x@ackError@ y".
							if(vo.getOperateflag().intValue()==11||vo.getOperateflag().intValue()==12){
								vo.setOperateflag(13);
								String error="";
								AckErrorLogVO ackerror=errorMap.get(vo.getSrc_relationid());
								String tmpError = vo.getOpmessage();
								if(tmpError!=null)
									error = tmpError+"@ackError@ "+ackerror.getOpmessage();
								else
									error = "@ackError@ "+ackerror.getOpmessage();						
								vo.setOpmessage(error);
								updateList.add(vo);
							}
							else if(vo.getOperateflag().intValue()==14||vo.getOperateflag().intValue()==15||vo.getOperateflag().intValue()==16){
								vo.setOperateflag(7);
								String error="";
								// Not null, because the logs were queried by the map's own keys.
								AckErrorLogVO ackerror=errorMap.get(vo.getSrc_relationid());
								String tmpError = vo.getOpmessage();
								if(tmpError!=null)
									error = tmpError+"@ackError@ "+ackerror.getOpmessage();
								else
									error = "@ackError@ "+ackerror.getOpmessage();						
								vo.setOpmessage(error);
								updateList.add(vo);
							}
						}
					}
					if(!updateList.isEmpty()){
						OperatingLogVO[] uvos=new OperatingLogVO[updateList.size()];
						update(updateList.toArray(uvos));
					}
				}
				
				// Deletion covers errors whose log was not updated too; if the update throws,
				// deletion is skipped because the catch wraps the whole body.
				if(!pkList.isEmpty()){
					fics.deleteAckErrorLog(pkList);
				}
				
			}
		} catch (Exception e) {
            // Failures are only logged, and the caller sees no exception.
            Logger.error("error in checkAckErrorLog", e);
        }
	}

	public Integer getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(Integer batchSize) {
		this.batchSize = batchSize;
	}
}
