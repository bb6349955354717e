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
		for (SumRelationVO sumRelation : sumvos) {
			groupidList.add(sumRelation.getGroupid());
		}

		IOperatingLog opLogQry = NCLocator.getInstance().lookup(IOperatingLog.class);
		String wherepart_oplog = " " + SqlTools.getInStr("src_relationid", groupidList, false);
		// This query goes through the IOperatingLog service looked up from NCLocator rather than
		// through this object.
		OperatingLogVO[] oplogs = opLogQry.queryByWhere(wherepart_oplog);
		List<String> pk_operatinglogs = new ArrayList<String>();
		List<String> des_relationids = new ArrayList<String>();
		for (OperatingLogVO oplog : oplogs) {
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
			List<String> c = (List<String>) new BaseDAO().retrieveByClause(OperatingLogVO.class, wherepart);

			return c;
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

}
