/*
 * Processes the result callback after destination bills are generated from source bills, turning
 * each result into operating-log rows, relation records, sum-group relation updates, detail-book
 * and big-data refreshes, and batch progress pushes. synProcessFipMsg reads the scene number from
 * a DestWFWParamsVO and picks a path. Scenes 5 and 6 clear pending messages, then log the whole
 * batch or each result separately. Scene 0 updates voucher relations and log flags, and scenes 1
 * to 4 rework logs and relations that already exist. The per-scene helpers pair the message list
 * with the save results by position, so both must come in the same order, and the rows they insert
 * carry the current NCCSagas gtxid and txid.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.ncc.NCCSagas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.operatinglog.FipOperatingLogProxy;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.relation.FipRelationProxy;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.jdbc.framework.SQLParameter;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.service.IFipMsgCallbackProcessService;
import nc.pubitf.fip.service.IFipRelationUpdateService;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.external.DesBillSaveResultVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import nc.vo.fip.pub.FipPubTools;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.utils.FipEventDispatcher;
import fendetor.commons.lang.StringUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.detailbook.IDetailBookBillService;
import fendetor.itf.fip.impala.FidataUtil;

/**
 * Holds no fields; every method builds its own BaseDAO, BO or proxy objects, so calls share no
 * state through the instance.
 */
public class FipMsgCallbackProcessServiceImpl implements IFipMsgCallbackProcessService {

    /**
     * Wraps synProcessFipMsg and only logs any Throwable it throws, including the
     * BusinessException rethrown after an error has been recorded or pushed, so a caller of this
     * entry never sees a generation failure; a caller that must react to the failure has to call
     * synProcessFipMsg instead.
     */
    @Override
    public void processFipMsgAfterDispose(nc.vo.fip.pub.DestWFWParamsVO dataVO) throws BusinessException {
        try {
            synProcessFipMsg(dataVO);
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
        }
    }

    /**
     * 先删除消息，再更新分组关系
     */
    @Override
    public void delInitMsgAndUpdateSumRelation_RequiresNew(
            nc.vo.fip.pub.DestWFWParamsVO dataVO) throws BusinessException {
        // Only messages without a pk_relation contribute their source relation id to the deletion,
        // so entries that already point at a log row keep their messages. Scene 6 reads
        // confirmrelation and any other scene savelog, the same choice processFipRelation_ALL
        // makes afterwards; the chosen list must not be null or the loop throws a
        // NullPointerException.
        Integer scene = dataVO.getScene();
        boolean isSum = dataVO.getIsSum() != null ? dataVO.getIsSum().booleanValue() : false;
        List<FipBasicRelationVO> msglist = null;
        if (6 == scene) {
            msglist = dataVO.getConfirmrelation();
        } else {
            msglist = dataVO.getSavelog();
        }
        List<String> src_relationids = new ArrayList<String>();
        for (FipBasicRelationVO relation : msglist) {
            if (relation.getPk_relation() == null) {
                src_relationids.add(relation.getSrcRelation().getRelationID());
            }
        }
        // Messages are deleted before any sum-group relation is touched, and synProcessFipMsg
        // calls this method before it writes logs, so the deletion is requested before
        // processFipRelation_ALL runs.
        new FipMessageBO().deleteByRelationIds(src_relationids);
        // With the sum flag, messages keyed by the group results are removed too, then each
        // group's relation is rewritten; getSumBills must be non-null here or converting it to an
        // array throws.
        if (isSum) {
            //聚合的消息
            new FipMessageBO().deleteBySumRelationIds(dataVO.getSumBills());
            Collection<FipBillSumRSVO> sumbills = dataVO.getSumBills();
            FipBillSumRSVO[] sumbillArray = sumbills.toArray(new FipBillSumRSVO[] {});
            for (FipBillSumRSVO fipBillSumRSVO : sumbillArray) {
                updateSumRelation(fipBillSumRSVO, dataVO.getDesinfo());
            }
        }
    }

    /**
     * Dispatches one generation callback by scene. Scene 0 and scenes 1 to 4 treat a non-empty
     * errorMsg as data to record and return normally; thrown failures are pushed through
     * SagasUtil, unless already handled under the "generate_forward" error code, and always
     * rethrown wrapped in a BusinessException. A scene outside 0 to 6 matches no branch and does
     * nothing.
     */
    public void synProcessFipMsg(nc.vo.fip.pub.DestWFWParamsVO dataVO)
            throws BusinessException {

        // Set by each branch before its work and read only by the outer catch to tag the pushed
        // error; a failure before any branch, such as a null scene failing at the first
        // comparison, is pushed with this empty value.
        String pushScene = "";
        try {
            Integer scene = dataVO.getScene();
            Integer processType = dataVO.getDataProcessType();
            Collection<FipSaveResultVO> rs = dataVO.getRs();
            String errMsg = dataVO.getErrorMsg();
            Collection<DesBillSaveResultVO> desBillRS = dataVO.getDesBillRS();
            // A null sum flag counts as false, as do the draw and merge-temp flags read below.
            boolean isSum = dataVO.getIsSum() != null ? dataVO.getIsSum().booleanValue() : false;
            // 聚合单据生成相关
            FipBillSumRSVO[] sumbillArray = null;
            FipRelationInfoVO desinfo = null;
            List<String> pk_oplogs = null;
            // The sum values are read only when the flag is set; in the one-by-one path
            // sumbillArray is indexed by each destination result's position, so the group list
            // must line up with desBillRS one to one.
            if (isSum) {
                Collection<FipBillSumRSVO> sumbills = isSum ? dataVO.getSumBills() : null;
                sumbillArray = sumbills.toArray(new FipBillSumRSVO[] {});
                desinfo = dataVO.getDesinfo();
                pk_oplogs = dataVO.getPk_oplogs();
            }
            // Without a batch number none of the batch progress pushes run; the batch size is
            // handed to SagasUtil unchanged.
            String batchno = dataVO.getGlobal_batchno(); //批量标识
            Integer size = dataVO.getBatch_size();
            boolean isDraw = dataVO.getIsDraw() != null ? dataVO.getIsDraw().booleanValue() : false;

            // Both scenes log through processFipRelation_ALL: scene 6 uses confirmrelation and
            // writes relation records for successes, scene 5 uses savelog and writes logs.
            // processType 1 handles the whole batch at once; any other value splits it into one
            // parameter object per destination result.
            if (5 == scene || 6 == scene) {
                pushScene = "generate_forward";
                try {
                    if (1 == processType) {
                        // Reached through the NCLocator lookup rather than on this, the same route
                        // the error-log call below takes, whose comment says that route opens a
                        // new transaction.
                        IFipMsgCallbackProcessService ip = NCLocator.getInstance().lookup(
                                IFipMsgCallbackProcessService.class);
                        ip.delInitMsgAndUpdateSumRelation_RequiresNew(dataVO);
                        this.processFipRelation_ALL(dataVO);
                    } else {//一单一单处理
                        List<nc.vo.fip.pub.DestWFWParamsVO> params = new ArrayList<DestWFWParamsVO>();
                        for (int i = 0;i < desBillRS.size(); i++) {
                            // Returns null only when desBillRS is empty, which the loop bound
                            // rules out, so each index yields a parameter object unless the
                            // conversion throws.
                            nc.vo.fip.pub.DestWFWParamsVO param = this.convertDestWFWParamVO(dataVO, i);
                            if (param != null) {
                                if (isSum) {
                                    param.setIsSum(UFBoolean.TRUE);
                                    List<FipBillSumRSVO> sumList = new ArrayList<FipBillSumRSVO>();
                                    // The i-th sum group is paired with the i-th destination
                                    // result, so each split parameter carries exactly one group
                                    // plus the shared destination info.
                                    sumList.add(sumbillArray[i]);
                                    param.setSumBills(sumList);
                                    param.setDesinfo(desinfo);
                                }
                                params.add(param);
                                IFipMsgCallbackProcessService ip = NCLocator.getInstance().lookup(
                                        IFipMsgCallbackProcessService.class);
                                ip.delInitMsgAndUpdateSumRelation_RequiresNew(param);
                            }
                        }
                        for (DestWFWParamsVO param : params) {
                            this.processFipRelation_ALL(param);
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(e.getMessage(), e);
                    // A Throwable without a message would otherwise store and push null, so a
                    // fixed text pointing to the log is used instead.
                    String error = e.getMessage() == null ? "null message error look at log" : e.getMessage();
                    // 重新开启事务来记录进程日志信息
                    IFipMsgCallbackProcessService ip = NCLocator.getInstance().lookup(
                            IFipMsgCallbackProcessService.class);
                    ip.insertErrorLog_RequiresNew(processType, dataVO, error);
                    BusinessException ex = new BusinessException(error, e);
                    ex.setErrorCodeString("generate_forward");
                    throw ex;
                }
            } else if (0 == scene) {
                pushScene = "generate_noui";
                VoucherVO[] vouchers = dataVO.getVouchers();
                if (vouchers != null && vouchers.length > 0) {
                    IFipRelationUpdateService ip = NCLocator.getInstance().lookup(
                            IFipRelationUpdateService.class);
                    ip.update4FormalBill("C0", vouchers);
                    ip.add4FormalBill("C0", vouchers);
                }
                // One map serves both the error update and the batch push, so its errMsg, its
                // status and the sagas_business_batch_no that updateErrData adds to it all travel
                // with the push.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pks", dataVO.getPkList());
                map.put("scene", "generate_noui");
                map.put("batchno", batchno);
                map.put("status", 4);
                // With an error, the "generate_noui" scene makes updateErrData look the logs up by
                // primary key and give each flag 4, the error text and a new batch number.
                if (errMsg != null && errMsg.length() > 0) {
                    map.put("errMsg", errMsg);
                    updateErrData(map);
                } else {
                    // Without an error, a single null result, zero-amount result or result lacking
                    // messageinfo is enough to raise the flag, and one raised flag resets every
                    // listed log still at flag 14.
                    List<String> pkList = dataVO.getPkList();
                    boolean zeroFlag = false;
                    for (FipSaveResultVO fipSaveResultVO : rs) {
                        if (fipSaveResultVO == null || fipSaveResultVO.isZeroOfAmt()
                                || fipSaveResultVO.getMessageinfo() == null) {
                            zeroFlag = true;
                        }
                    }
                    if (zeroFlag) {
                        IOperatingLog ip = NCLocator.getInstance().lookup(IOperatingLog.class);
                        OperatingLogVO[] logvos = null;
                        // The IN condition over pk_operatinglog is narrowed to flag 14, so logs at
                        // any other flag stay as they are. Example: pks [L1, L2] with only L2 at
                        // flag 14 gives one row moved to flag 7 with the resource message.
                        String sqlWhere = SqlTools.getInStr("pk_operatinglog", pkList, true);
                        sqlWhere += " and operateflag = '14'";
                        logvos = ip.queryByWhere(sqlWhere);
                        if (logvos != null && logvos.length > 0) {
                            // The current saga ids are stamped on each reset log so the update
                            // belongs to this transaction's records.
                            String gtxid = NCCSagas.getGtxid();
                            String ltxid = NCCSagas.getTxid();
                            for (OperatingLogVO logvo : logvos) {
                                logvo.setOperateflag(7);
                                logvo.setOpmessage(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
                                        "01017prv-0704"));
                                logvo.setSaga_gtxid(gtxid);
                                logvo.setSaga_btxid(ltxid);
                            }
                            ip.update(logvos);
                        }
                    }
                }
                // The push runs whether or not an error was recorded; the map's contents decide
                // what is reported.
                if (StringUtils.isNotBlank(batchno)) {
                    SagasUtil.processMsgsResultWithPushData(batchno, 1, size, "fip:destbill_list",
                            "fip:destbill_count", map);
                }
            } else if (1 == scene || 2 == scene || 3 == scene || 4 == scene) {
                // The draw flag only changes the scene label used for pushes and log updates, and
                // later skips the data refresh in each handler.
                if (isDraw) {
                    pushScene = "generate_draw";
                } else {
                    pushScene = "generate_rebuild";
                }
                List<FipBasicRelationVO> msglist = null;
                List<FipBasicRelationVO> deletelist = null;
                // Scenes 2 and 4 work from confirmrelation plus dellist, scenes 1 and 3 from
                // savelog.
                if (2 == scene || 4 == scene) {
                    msglist = dataVO.getConfirmrelation();
                    deletelist = dataVO.getDellist();
                    boolean isMergeTemp = dataVO.getIsMergeTemp() != null
                            ? dataVO.getIsMergeTemp().booleanValue() : false;
                    // With merge-temp set and no confirmed relations, the saved logs are used
                    // instead.
                    if (isMergeTemp && (msglist == null || msglist.size() == 0)) {
                        msglist = dataVO.getSavelog();
                    }
                } else {
                    msglist = dataVO.getSavelog();
                }
                // Records the error instead of running a handler. For a message with a
                // pk_relation, processErrMsg moves its log from flag 3 to 7 with the text, and the
                // first log that actually changes stops the loop. Example: messages [A without pk,
                // B with pk at flag 3, C] collect A's source id, update B and stop before C, so
                // pkList holds only A's id and the restore step below is skipped.
                if (!StringUtils.isEmpty(errMsg)) {
                    //处理错误信息
                    String des_billtype = null;
                    String des_org = null;
                    List<String> pkList = new ArrayList<String>();
                    boolean isSoonOrTiming = false;
                    for (FipBasicRelationVO relation : msglist) {
                        String pk_relation = relation.getPk_relation();
                        if (pk_relation != null) {//已有日志：标记为 3 的改为 7 并写入错误信息
                            int effect = this.processErrMsg(pk_relation, errMsg, 3);
                            if(effect > 0)
                            {
                                isSoonOrTiming = true;
                                break;
                            }
                        }
                        FipRelationInfoVO src_relation = relation.getSrcRelation();
                        if (src_relation != null) {
                            pkList.add(src_relation.getRelationID());
                        }
                        FipRelationInfoVO des_relation = relation.getDesRelation();
                        if (des_relation != null) {
                            // The first non-null destination bill type and org are kept; later
                            // messages cannot change them.
                            des_billtype = des_billtype == null ? des_relation.getPk_billtype() : des_billtype;
                            des_org = des_org == null ? des_relation.getPk_org() : des_org;
                        }
                    }
                    // For drawing with merge-temp, logs are matched by source relation id and
                    // destination bill type, their message updated, and the error saved and
                    // pushed; without merge-temp the error is only pushed.
                    if (isDraw) {
                        boolean isMergeTemp = dataVO.getIsMergeTemp() != null
                                ? dataVO.getIsMergeTemp().booleanValue() : false;
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("errMsg", errMsg);
                        map.put("scene", "generate_draw");
                        if (isMergeTemp) {
                            map.put("desBilltype", des_billtype);
                            map.put("pks", pkList);
                            updateErrData(map);
                            SagasUtil.saveAndPushErrorMsg(map);
                        } else {
                            SagasUtil.pushErrorMsg(map);
                        }
                    } else if(!isSoonOrTiming){
                        //恢复明细账和处理任务
                        this.processTXAndDL(des_billtype, des_org, pkList);
                    }
                    // In a batch, the "generate_rebuild" scene makes updateErrData find the listed
                    // logs by primary key, move them to flag 7 with the error and a new batch
                    // number, and stamp the saga ids before the push.
                    if (StringUtils.isNotBlank(batchno)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("errMsg", errMsg);
                        map.put("pks", dataVO.getPkList());
                        map.put("scene", "generate_rebuild");
                        map.put("batchno", batchno);
                        map.put("status", 7);
                        updateErrData(map);
                        SagasUtil.processMsgsResultWithPushData(batchno, 1, size, "fip:rebuild_list", "fip:rebuild_count",
                                map);
                    }
                    // Returning here keeps the error path from running any scene handler or sum
                    // update below.
                    return;//错误时直接返回
                }
                // The original logs of the summed bills are deleted before the handler writes its
                // new rows.
                if(isSum && pk_oplogs != null && pk_oplogs.size() > 0)
                    //汇总时删除原操作日志
                    new FipOperatingLogBO().deleteByPKs(pk_oplogs.toArray(new String[0]));
                // Each handler sets or clears every message's destination relation in place from
                // its paired result before writing rows.
                if (1 == scene) {
                    this.processRecomputeTempMessage(msglist, rs, isDraw);
                } else if (2 == scene) {
                    this.processRecomputeRealMessage(msglist, rs, deletelist, isDraw);
                } else if (3 == scene) {
                    this.processNoConfirmTempMessage(msglist, rs, isDraw);
                } else if (4 == scene) {
                    this.processNoConfirmRealMessage(msglist, rs, isDraw);
                }
                // Sum relations are updated only after the handler has written its rows.
                if(isSum)
                {
                    for (FipBillSumRSVO fipBillSumRSVO : sumbillArray) {
                        updateSumRelation(fipBillSumRSVO, desinfo);
                    }
                }
				   // This push carries the pks as an array and no status; updateErrData is not
				   // called on success, so the logs' flags and batch numbers stay as the handler
				   // left them.
				   if (StringUtils.isNotBlank(batchno)) {
					   Map<String, Object> map=new HashMap<String, Object>();
					   map.put("pks", dataVO.getPkList().toArray(new String[] {}));
					   map.put("scene", "generate_rebuild");
					   map.put("batchno", batchno);
					   
				       SagasUtil.processMsgsResultWithPushData(batchno, 1, size, "fip:rebuild_list", "fip:rebuild_count",map);
				    }
            }

        } catch (Throwable e) {
            if (e instanceof BusinessException) {
                BusinessException e2 = (BusinessException) e;
                if (!"generate_forward".equals(e2.getErrorCodeString())) {
                    try {//推送错误信息
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("errMsg", e2.getMessage());
                        map.put("scene", pushScene);
                        SagasUtil.pushErrorMsg(map);
                    } catch (Exception ex) {
                        Logger.error(ex.getMessage(), ex);
                    }
                }
            } else {
                try {//推送错误信息
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("errMsg", e.getMessage());
                    map.put("scene", pushScene);
                    SagasUtil.pushErrorMsg(map);
                } catch (Exception ex) {
                    Logger.error(ex.getMessage(), ex);
                }
            }

            throw new BusinessException(e.getMessage(), e);
        }
    }

    /**
     * 更新对应分组关系
     */
    private void updateSumRelation(FipBillSumRSVO fipBillSumRSVO, FipRelationInfoVO desinfo) throws BusinessException {
        // Groups without original relations are skipped; otherwise the group's own relation id
        // from its messageinfo is rewritten with those relations and the shared destination info,
        // so messageinfo must be non-null whenever relationvos is.
        FipRelationInfoVO relationvos[] = fipBillSumRSVO.getRelationvos();
        String relationID;
        if (relationvos != null) {
            //此分组对应原始关系不为空，则更新关系
            relationID = fipBillSumRSVO.getMessageinfo().getRelationID();
            new FipMessageBO().updateSumRelation(relationID, relationvos, desinfo);
        }
    }

    private nc.vo.fip.pub.DestWFWParamsVO convertDestWFWParamVO(
            nc.vo.fip.pub.DestWFWParamsVO dataVO, int index) {
        // Copies desBillRS into a list on every call only to read by position, so splitting n
        // results copies the collection n times. The same index also picks the message from
        // confirmrelation for scene 6 or savelog otherwise, so it must be valid for that list too.
        Collection<DesBillSaveResultVO> desBillRS = dataVO.getDesBillRS();
        List<DesBillSaveResultVO> desBillRSList = new ArrayList<DesBillSaveResultVO>();
        desBillRSList.addAll(desBillRS);
        if (desBillRSList.size() > 0) {
            DesBillSaveResultVO desbill = desBillRSList.get(index);
            // A null success flag throws on unboxing. A success carries its single result as rs, a
            // failure only its error text, which later routes the split parameter to
            // insertErrorLog.
            UFBoolean isSuccess = desbill.getIsSuccess();
            // Only the scene, one message and either the result or the error are copied; sum data,
            // batch fields and the other flags are left unset, and the caller adds the sum data
            // itself.
            nc.vo.fip.pub.DestWFWParamsVO newParam = new nc.vo.fip.pub.DestWFWParamsVO();
            newParam.setScene(dataVO.getScene());
            ArrayList<FipBasicRelationVO> msglist = new ArrayList<FipBasicRelationVO>();
            if (6 == dataVO.getScene()) {
                msglist.add(dataVO.getConfirmrelation().get(index));
                newParam.setConfirmrelation(msglist);
            } else {
                msglist.add(dataVO.getSavelog().get(index));
                newParam.setSavelog(msglist);
            }
            if (isSuccess.booleanValue()) {
                Collection<FipSaveResultVO> list = new ArrayList<FipSaveResultVO>();
                list.add(desbill.getResultVO());
                newParam.setRs(list);
            } else {
                newParam.setErrorMsg(desbill.getErrMsg());
            }
            return newParam;
        }
        return null;
    }

    /**
     * Does nothing when pkList is empty or isProcessDLAndBD rejects the bill type. Otherwise it
     * hard-deletes the detail books found for the ids in des_org, restores those found by
     * queryDelBillByRelationId, then does the same for TX bills over a widened id list. Example:
     * pkList [G1] with sum relations from G1 to S1 and S2 gives [G1, S1, S2] for the TX bills,
     * while the detail books use only [G1].
     */
    private void processTXAndDL(String des_billtype,String des_org,List<String> pkList) throws BusinessException {
        if (pkList.size() > 0
                && DetailBookTransUtil.isProcessDLAndBD(des_billtype)) {
            //直接删除明细账
            AggDetailBookVO[] detailBooks = NCLocator.getInstance().lookup(IDetailBookBillQueryService.class)
                    .queryByRelationId(pkList.toArray(new String[0]), des_billtype,
                    new String[] { des_org });
            if (detailBooks != null) {
                String[] pk_detailbooks = new String[detailBooks.length];
                for (int i = 0;i < detailBooks.length; i++) {
                    pk_detailbooks[i] = detailBooks[i].getParentVO().getPk_detailbook();
                }
                NCLocator.getInstance().lookup(IDetailBookBillService.class).realDeleteBills(pk_detailbooks);
            }
            //恢复 业务流水
            AggDetailBookVO[] oldDetailBooks = NCLocator.getInstance().lookup(IDetailBookBillQueryService.class)
                    .queryDelBillByRelationId(pkList.toArray(new String[0]), des_billtype, des_org);
            if (oldDetailBooks != null) {
                String[] pk_detailbooks = new String[oldDetailBooks.length];
                for (int i = 0;i < oldDetailBooks.length; i++) {
                    pk_detailbooks[i] = oldDetailBooks[i].getParentVO().getPk_detailbook();
                }
                NCLocator.getInstance().lookup(IDetailBookBillService.class).restoreBillByDr(pk_detailbooks);
            }
            //恢复处理任务
            List<String> relationIds = new ArrayList<String>();
            // relationIds starts as a copy, so appending group sources leaves the caller's pkList
            // unchanged.
            relationIds.addAll(pkList);
            SumRelationVO sumvos[] = NCLocator.getInstance().lookup(IFipSumRelation.class)
                    .queryByGroupIds(relationIds.toArray(new String[0]));
            if (sumvos != null && sumvos.length > 0) {
                for (SumRelationVO sumRelation : sumvos) {
                    relationIds.add(sumRelation.getSrc_relationid());
                }
            }
            AggTXBillVO[] txBills = NCLocator.getInstance().lookup(ITXMessageDataService.class)
                    .queryBillsBySrcRelationIDs(relationIds.toArray(new String[0]));
            if (txBills != null) {
                NCLocator.getInstance().lookup(ITXMessageDataService.class).realDelete(txBills);
            }
            // Restoring runs even when no TX bills were found to delete.
            NCLocator.getInstance().lookup(ITXMessageDataService.class)
                    .restoreBillByDr(relationIds.toArray(new String[0]));
        }
    }

    /**
     * 一次处理全部单据的生成结果
     */
    private void processFipRelation_ALL(nc.vo.fip.pub.DestWFWParamsVO dataVO)
            throws BusinessException {
        // With an error text, each message without a pk_relation gets a failure log and the error
        // is pushed; otherwise scene 6 goes to processRealMessage, which writes relation records,
        // and any other scene to processTempMessage, which writes logs at flag 4.
        Integer scene = dataVO.getScene();
        Collection<FipSaveResultVO> rs = dataVO.getRs();
        String errMsg = dataVO.getErrorMsg();
        List<FipBasicRelationVO> msglist = null;
        if (6 == scene) {
            msglist = dataVO.getConfirmrelation();
        } else {
            msglist = dataVO.getSavelog();
        }
        if (errMsg != null && errMsg.length() > 0) {
            this.insertErrorLog(msglist, errMsg);
        } else {
            if (6 == scene) {
                this.processRealMessage(msglist, rs);//临时转正式
            } else {
                this.processTempMessage(msglist, rs);//临时
            }
        }
    }

    @Override
    public void insertErrorLog_RequiresNew(Integer processType,
            DestWFWParamsVO dataVO, String errMsg) throws BusinessException {
        // processType 1 takes the whole list for the scene. For any other value the loop assigns
        // that same whole list whenever a split parameter is built, so the result differs only
        // when desBillRS is empty, which leaves msglist null and makes insertErrorLogOnly throw.
        List<FipBasicRelationVO> msglist = null;
        if (1 == processType) {
            if (6 == dataVO.getScene()) {
                msglist = dataVO.getConfirmrelation();
            } else {
                msglist = dataVO.getSavelog();
            }
        } else {
            Collection<DesBillSaveResultVO> desBillRS = dataVO.getDesBillRS();
            for (int i = 0;i < desBillRS.size(); i++) {
                nc.vo.fip.pub.DestWFWParamsVO param = this.convertDestWFWParamVO(dataVO, i);
                if (param != null) {
                    if (6 == dataVO.getScene()) {
                        msglist = dataVO.getConfirmrelation();
                    } else {
                        msglist = dataVO.getSavelog();
                    }
                }
            }
        }
        // Writes the failure logs and pushes the error without touching detail books.
        this.insertErrorLogOnly(msglist, errMsg);
    }

    /**
     * Writes flag-7 logs only for messages without a pk_relation, each with the error text
     * followed by a prefix from FipPubTools built from the source bill type and freedef1. With an
     * empty errMsg no log is written and des_billtype stays null, yet the detail-book deletion,
     * log update and push still run.
     */
    private void insertErrorLog(List<FipBasicRelationVO> msglist, String errMsg)
            throws BusinessException {
        List<OperatingLogVO> oplist = new ArrayList<OperatingLogVO>();
        List<String> src_relationids = new ArrayList<String>();
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        String des_billtype = null;
        Set<String> des_orgs = new HashSet<String>();
        for (FipBasicRelationVO relation : msglist) {
            if (relation.getPk_relation() == null) {
                FipRelationInfoVO srcRelation = relation.getSrcRelation();
                src_relationids.add(srcRelation.getRelationID());
                if (errMsg != null && errMsg.length() > 0) {
                    OperatingLogVO vo = relation.convertToOperatingLogVO();
                    oplist.add(vo);
                    vo.setSaga_gtxid(gtxid);
                    vo.setSaga_btxid(ltxid);
                    vo.setOpmessage(errMsg
                            + FipPubTools.getPrefixErrMsg(srcRelation.getPk_billtype(),
                                    srcRelation.getFreedef1()));
                    vo.setOperateflag(7);
                    // The first destination bill type seen narrows the deletion and the log
                    // update; orgs are gathered without duplicates.
                    des_billtype = des_billtype == null ? vo.getDes_billtype() : des_billtype;
                    des_orgs.add(vo.getDes_org());
                }
            }
        }
        if (!oplist.isEmpty()) {
            FipOperatingLogProxy insertService = new FipOperatingLogProxy();
            insertService.insert(oplist.toArray(new OperatingLogVO[] {}));
        }
        //删除明细账和处理任务
        DetailBookTransUtil.relDelDetailBooks(src_relationids, des_billtype,
                des_orgs.toArray(new String[0]));
        // No status is put in the map, so updateErrData keeps the operate flags and only writes
        // the text and a new batch number to logs matched by source relation id and destination
        // bill type.
        Map<String, Object> errMap = new HashMap<String, Object>();
        errMap.put("pks", src_relationids);
        errMap.put("scene", "generate_forward");
        errMap.put("errMsg", errMsg);
        // The text goes under both errMsg and msg; updateErrData reads errMsg, and the whole map
        // then goes to saveAndPushErrorMsg.
        errMap.put("msg", errMsg);
        errMap.put("desBilltype", des_billtype);
        updateErrData(errMap);
        SagasUtil.saveAndPushErrorMsg(errMap);

    }

    /**
     * Same selection as insertErrorLog, but the text is stored without the prefix and detail books
     * are not deleted. Once the first captured destination bill type is "C0", every later log also
     * has its des_relationid cleared, since the check reads that captured value rather than each
     * log's own type.
     */
    private void insertErrorLogOnly(List<FipBasicRelationVO> msglist, String errMsg)
            throws BusinessException {
        List<OperatingLogVO> oplist = new ArrayList<OperatingLogVO>();
        List<String> src_relationids = new ArrayList<String>();
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        String des_billtype = null;
        Set<String> des_orgs = new HashSet<String>();
        for (FipBasicRelationVO relation : msglist) {
            if (relation.getPk_relation() == null) {
                src_relationids.add(relation.getSrcRelation().getRelationID());
                if (errMsg != null && errMsg.length() > 0) {
                    OperatingLogVO vo = relation.convertToOperatingLogVO();
                    oplist.add(vo);
                    vo.setSaga_gtxid(gtxid);
                    vo.setSaga_btxid(ltxid);
                    vo.setOpmessage(errMsg);
                    vo.setOperateflag(7);
                    des_billtype = des_billtype == null ? vo.getDes_billtype() : des_billtype;
                    if ("C0".equals(des_billtype)) {
                        vo.setDes_relationid(null);
                    }
                    des_orgs.add(vo.getDes_org());
                }
            }
        }
        if (!oplist.isEmpty()) {
            FipOperatingLogProxy insertService = new FipOperatingLogProxy();
            insertService.insert(oplist.toArray(new OperatingLogVO[] {}));
        }
        Map<String, Object> errMap = new HashMap<String, Object>();
        errMap.put("pks", src_relationids);
        errMap.put("scene", "generate_forward");
        errMap.put("errMsg", errMsg);
        errMap.put("msg", errMsg);
        errMap.put("desBilltype", des_billtype);
        updateErrData(errMap);
        SagasUtil.saveAndPushErrorMsg(errMap);
    }

    /**
     * Results and messages are paired by position. Example: results [ok, zero amount] for messages
     * [M1, M2]: M1 gets its destination relation and a flag-4 log, kept only if des_relationid is
     * set; M2 gets a flag-7 log whose text joins two resource strings around its source freedef1.
     * More results than messages throws IndexOutOfBoundsException.
     */
    private void processTempMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs) throws BusinessException {
        List<OperatingLogVO> oplist = new ArrayList<OperatingLogVO>();
        int index = 0;
        List<String> src_relationids = new ArrayList<String>();
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        for (FipSaveResultVO fipSaveResultVO : rs) {
            FipBasicRelationVO messagevo = msglist.get(index);//一般情况下两个集合顺序一致
            src_relationids.add(messagevo.getSrcRelation().getRelationID());
            index++;
            //金额为零的视为失败
            if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                    && fipSaveResultVO.getMessageinfo() != null) {
                messagevo.setDesRelation(fipSaveResultVO.getMessageinfo());
                OperatingLogVO oplogvo = messagevo.convertToOperatingLogVO();
                oplogvo.setOperateflag(4);
                oplogvo.setSaga_gtxid(gtxid);
                oplogvo.setSaga_btxid(ltxid);
                if (oplogvo.getDes_relationid() != null) {
                    oplist.add(oplogvo);
                }
                // Collects destination bill data into desObjMap so detail books are filled once
                // after the loop.
                DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, messagevo);
            } else {
                OperatingLogVO oplogvo = messagevo.convertToOperatingLogVO(); //生成失败
                oplogvo.setOperateflag(7);
                oplogvo.setOpmessage(NCLangRes4VoTransl.getNCLangRes().getStrByID(
                        "1017prv_0", "01017prv-0703")
                        + messagevo.getSrcRelation().getFreedef1()
                        + NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
                                "01017prv-0704"));
                oplogvo.setSaga_gtxid(gtxid);
                oplogvo.setSaga_btxid(ltxid);
                oplist.add(oplogvo);
            }
        }
        // All logs go in one insert, failures and successes together.
        if (!oplist.isEmpty()) {
            FipOperatingLogProxy ip = new FipOperatingLogProxy();
            ip.insert(oplist.toArray(new OperatingLogVO[] {}));
        }
        //填充明细账数据
        DetailBookTransUtil.fillDetailBookData(desObjMap);
        // Runs over the full message list, where failed messages keep whatever destination
        // relation they had before.
        FidataUtil.synBigDataByDesRelation(msglist);
    }

    /**
     * Successes become relation records rather than logs: the flag-9 log built for each success is
     * converted back through convertFromOperatingVO and convertToRelationVO, and only those with a
     * des_relationid are kept. Failures still become flag-7 logs. Logs are inserted before
     * relations, and the insert-voucher event fires with the relation list even when it is empty.
     */
    private void processRealMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs) throws BusinessException {
        List<OperatingLogVO> oplist = new ArrayList<OperatingLogVO>();
        List<FipRelationVO> relist = new ArrayList<FipRelationVO>();
        List<String> src_relationids = new ArrayList<String>();
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        int index = 0;
        for (FipSaveResultVO fipSaveResultVO : rs) {
            FipBasicRelationVO messagevo = msglist.get(index);
            src_relationids.add(messagevo.getSrcRelation().getRelationID());
            index++;
            if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                    && fipSaveResultVO.getMessageinfo() != null) {//成功返回目标关系
                messagevo.setDesRelation(fipSaveResultVO.getMessageinfo());
                OperatingLogVO oplogvo = messagevo.convertToOperatingLogVO();

                oplogvo.setOperateflag(9);
                oplogvo.setSaga_gtxid(gtxid);
                oplogvo.setSaga_btxid(ltxid);

                if (oplogvo.getDes_relationid() != null) {
                    FipRelationVO relationVO = FipBasicRelationVO.convertFromOperatingVO(oplogvo)
                            .convertToRelationVO();
                    relationVO.setSaga_gtxid(gtxid);
                    relationVO.setSaga_btxid(ltxid);
                    relist.add(relationVO);
                }
                DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, messagevo);

            } else {
                OperatingLogVO oplogvo = messagevo.convertToOperatingLogVO(); //生成失败
                oplogvo.setOperateflag(7);
                oplogvo.setOpmessage(NCLangRes4VoTransl.getNCLangRes().getStrByID(
                        "1017prv_0", "01017prv-0703")
                        + messagevo.getSrcRelation().getFreedef1()
                        + NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
                                "01017prv-0704"));
                oplogvo.setSaga_gtxid(gtxid);
                oplogvo.setSaga_btxid(ltxid);
                oplist.add(oplogvo);
            }
        }
        if (!oplist.isEmpty()) {
            FipOperatingLogProxy ip = new FipOperatingLogProxy();
            ip.insert(oplist.toArray(new OperatingLogVO[] {}));
        }
        if (!relist.isEmpty()) {
            FipRelationProxy ip = new FipRelationProxy();
            ip.insert(relist.toArray(new FipRelationVO[] {}));
        }

        DetailBookTransUtil.fillDetailBookData(desObjMap);
        FidataUtil.synBigDataByDesRelation(msglist);
        FipEventDispatcher.fireEventSync(
                FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(),
                "1002", relist);
    }

    /**
     * 重算临时单据：新增、更新或删除操作日志
     */
    private void processRecomputeTempMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs, boolean isDraw) throws BusinessException {
        // Recomputes saved logs. Example: a new success is inserted at flag 4, an existing success
        // is updated at flag 4, an existing failure has its log deleted, and a new failure writes
        // nothing.
        ArrayList<FipBasicRelationVO> addlist = new ArrayList<FipBasicRelationVO>();
        ArrayList<FipBasicRelationVO> updatelist = new ArrayList<FipBasicRelationVO>();
        List<FipBasicRelationVO> savelog = msglist;
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        String des_billtype = null;
        String des_org = null;
        List<String> relationIDList=new ArrayList<String>();//重算场景下需要该字段处理大数据
        // A List result is read by index over savelog's length, so rs must be at least that long;
        // any other collection is iterated, so savelog must be at least as long as rs. Only the
        // indexed path clears opmessage on the message, but the converted logs get a null message
        // in both paths.
        if (rs instanceof List<?>) {
            for (int i = 0;i < savelog.size(); i++) {
                FipBasicRelationVO vo = savelog.get(i);
                FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
                // des_billtype and des_org come from the previous destination relation, read
                // before it is overwritten; messages need a non-null destination relation until a
                // bill type is found.
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    // A cleared relation marks the failure for the write step below, which skips
                    // new failures and deletes existing ones.
                    vo.setDesRelation(null);//清空关系
                }
                vo.setOpmessage(null);
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    updatelist.add(vo);
                }
                relationIDList.add(vo.getSrcRelation().getRelationID());
            }
        } else {
            int index = 0;
            for (FipSaveResultVO fipSaveResultVO : rs) {
                FipBasicRelationVO vo = savelog.get(index);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    updatelist.add(vo);
                }
                index++;
                relationIDList.add(vo.getSrcRelation().getRelationID());
            }
        }
        if (addlist != null && !addlist.isEmpty()) {
            ArrayList<OperatingLogVO> vos = new ArrayList<OperatingLogVO>();
            for (FipBasicRelationVO operatingLogVO : addlist) {
                if (operatingLogVO.getDesRelation() == null) {
                    continue;
                }
                OperatingLogVO opvo = operatingLogVO.convertToOperatingLogVO();
                opvo.setOpmessage(null);
                opvo.setOperateflag(4);
                opvo.setSaga_gtxid(gtxid);
                opvo.setSaga_btxid(ltxid);
                vos.add(opvo);
            }
            if (!vos.isEmpty()) {
                // insert assigns the generated primary keys back onto the new log objects.
                insert(vos);
            }
        }
        if (updatelist != null && !updatelist.isEmpty())
        {
            ArrayList<OperatingLogVO> vos = new ArrayList<OperatingLogVO>();
            List<String> pklist = new ArrayList<String>();
            for (FipBasicRelationVO operatingLogVO : updatelist) {
                if (operatingLogVO.getDesRelation() == null) {
                    //生成失败的原日志删除
                    pklist.add(operatingLogVO.getPk_relation());
                    continue;
                }
                OperatingLogVO opvo = operatingLogVO.convertToOperatingLogVO();
                opvo.setOpmessage(null);
                opvo.setOperateflag(4);
                opvo.setSaga_gtxid(gtxid);
                opvo.setSaga_btxid(ltxid);
                vos.add(opvo);
            }
            if (!vos.isEmpty()) {
                update(vos);
            }
            if (!pklist.isEmpty()) {
                deleteByPKs(pklist.toArray(new String[] {}));
            }
        }
        // For drawing, the collected detail-book data is not filled and nothing is deleted or
        // re-added.
        if (!isDraw) {
            processRecomputeData(desObjMap, relationIDList, des_billtype, des_org);
        }

    }

    /**
     * 重算实时单据：删除原关系后重新写入
     */
    private void processRecomputeRealMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs, List<FipBasicRelationVO> deletelist, boolean isDraw)
            throws BusinessException {
        // Existing entries are appended to the caller's deletelist, taken from dataVO's dellist,
        // so that list changes in place and must be non-null whenever any message has a
        // pk_relation. Every dellist entry, including ones passed in, is deleted by its
        // pk_relation and then re-added as a new relation record if it has a destination relation.
        List<FipBasicRelationVO> confirmrelation = msglist;
        ArrayList<FipBasicRelationVO> addlist = new ArrayList<FipBasicRelationVO>();
        List<FipBasicRelationVO> dellist = deletelist;
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        String des_billtype = null;
        String des_org = null;
        List<String> relationIDList=new ArrayList<String>();//重算场景下需要该字段处理大数据
        if (rs instanceof List<?>) {
            // The indexed path is bound by rs's size, so confirmrelation must be at least as long.
            for (int i = 0;i < rs.size(); i++) {
                FipBasicRelationVO vo = confirmrelation.get(i);
                FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                relationIDList.add(vo.getSrcRelation().getRelationID());
            }
        } else {
            int index = 0;
            for (FipSaveResultVO fipSaveResultVO : rs) {
                FipBasicRelationVO vo = confirmrelation.get(index);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                index++;
                relationIDList.add(vo.getSrcRelation().getRelationID());
            }
        }
        if (dellist != null && !dellist.isEmpty())
        {
            List<String> pklist = new ArrayList<String>();
            for (FipBasicRelationVO operatingLogVO : dellist) {
                pklist.add(operatingLogVO.getPk_relation());
            }
            // deleteByPKs removes OperatingLogVO rows, so the pk_relation values are treated here
            // as operating-log keys.
            deleteByPKs(pklist.toArray(new String[] {}));
            // Re-adding after deletion turns each existing entry into a fresh relation record;
            // entries whose relation was cleared are dropped by the filter below.
            addlist.addAll(dellist); //删除后重新写入关系
        }
        if (addlist != null && !addlist.isEmpty()) {
            ArrayList<FipRelationVO> vos = new ArrayList<FipRelationVO>();
            String gtxid = NCCSagas.getGtxid();
            String ltxid = NCCSagas.getTxid();
            for (FipBasicRelationVO operatingLogVO : addlist) {
                if (operatingLogVO.getDesRelation() == null) {
                    continue;
                }
                operatingLogVO.setOpmessage(null);
                FipRelationVO relationVO = operatingLogVO.convertToRelationVO();
                relationVO.setSaga_gtxid(gtxid);
                relationVO.setSaga_btxid(ltxid);
                vos.add(relationVO);
            }
            if (!vos.isEmpty()) {
                new FipRelationBO().insert(vos);
                // The insert-voucher event fires only when at least one relation was written.
                FipEventDispatcher.fireEventSync(
                        FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(),
                        "1002", vos);
            }
        }
        if (!isDraw) {
            processRecomputeData(desObjMap, relationIDList, des_billtype, des_org);
        }
    }

    /**
     * 不确认生成（临时日志）：删除原日志后写入关系
     */
    private void processNoConfirmTempMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs, boolean isDraw) throws BusinessException {
        // Same flow as processRecomputeRealMessage, except dellist starts empty locally, so only
        // existing messages from msglist are deleted and re-added.
        ArrayList<FipBasicRelationVO> addlist = new ArrayList<FipBasicRelationVO>();
        ArrayList<FipBasicRelationVO> dellist = new ArrayList<FipBasicRelationVO>();
        List<FipBasicRelationVO> savelog = msglist;
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        String des_billtype = null;
        String des_org = null;
        List<String> relationIDList=new ArrayList<String>();//重算场景下需要该字段处理大数据
        if (rs instanceof List<?>) {
            // The indexed path is bound by savelog's size, so a List rs must be at least as long.
            for (int i = 0;i < savelog.size(); i++) {
                FipBasicRelationVO vo = savelog.get(i);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {

                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                relationIDList.add(vo.getSrcRelation().getRelationID());
            }
        } else {
            int index = 0;
            for (FipSaveResultVO fipSaveResultVO : rs) {
                FipBasicRelationVO vo = savelog.get(index);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                index++;
                relationIDList.add(vo.getSrcRelation().getRelationID());

            }
        }
        if (dellist != null && !dellist.isEmpty())
        {
            List<String> pklist = new ArrayList<String>();
            for (FipBasicRelationVO operatingLogVO : dellist) {
                pklist.add(operatingLogVO.getPk_relation());
            }
            deleteByPKs(pklist.toArray(new String[] {}));
        }
        // An empty dellist adds nothing here.
        addlist.addAll(dellist); //删除后重新写入关系
        if (addlist != null && !addlist.isEmpty()) {
            ArrayList<FipRelationVO> vos = new ArrayList<FipRelationVO>();
            for (FipBasicRelationVO operatingLogVO : addlist) {
                if (operatingLogVO.getDesRelation() == null) {
                    continue;
                }
                operatingLogVO.setOpmessage(null);
                FipRelationVO relationVO = operatingLogVO.convertToRelationVO();
                relationVO.setSaga_gtxid(gtxid);
                relationVO.setSaga_btxid(ltxid);
                vos.add(relationVO);
            }
            if (!vos.isEmpty()) {
                new FipRelationBO().insert(vos);
                FipEventDispatcher.fireEventSync(
                        FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(),
                        "1002", vos);
            }
        }
        if (!isDraw) {
            processRecomputeData(desObjMap, relationIDList, des_billtype, des_org);
        }
    }

    /**
     * 不确认生成（实时关系）：删除原日志后写入关系
     */
    private void processNoConfirmRealMessage(List<FipBasicRelationVO> msglist,
            Collection<FipSaveResultVO> rs, boolean isDraw) throws BusinessException {
        // Same logic as processNoConfirmTempMessage applied to confirmed relations; its indexed
        // path is bound by rs's size instead, so confirmrelation must be at least as long as rs.
        ArrayList<FipBasicRelationVO> addlist = new ArrayList<FipBasicRelationVO>();
        ArrayList<FipBasicRelationVO> dellist = new ArrayList<FipBasicRelationVO>();
        List<FipBasicRelationVO> confirmrelation = msglist;
        String gtxid = NCCSagas.getGtxid();
        String ltxid = NCCSagas.getTxid();
        Map<String, List<FipTransVO>> desObjMap = new HashMap<String, List<FipTransVO>>();
        String des_billtype = null;
        String des_org = null;
        List<String> relationIDList=new ArrayList<String>();//重算场景下需要该字段处理大数据
        if (rs instanceof List<?>) {
            for (int i = 0;i < rs.size(); i++) {
                FipBasicRelationVO vo = confirmrelation.get(i);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                FipSaveResultVO fipSaveResultVO = ((List<FipSaveResultVO>) rs).get(i);
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);

                } else {

                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                relationIDList.add(vo.getSrcRelation().getRelationID());

            }
        } else {
            int index = 0;
            for (FipSaveResultVO fipSaveResultVO : rs) {
                FipBasicRelationVO vo = confirmrelation.get(index);
                des_billtype = des_billtype == null ? vo.getDesRelation().getPk_billtype()
                        : des_billtype;
                des_org = des_org == null ? vo.getDesRelation().getPk_org() : des_org;
                //金额为零的视为失败
                if (fipSaveResultVO != null && !fipSaveResultVO.isZeroOfAmt()
                        && fipSaveResultVO.getMessageinfo() != null) {
                    vo.setDesRelation(fipSaveResultVO.getMessageinfo());
                    //收集明细账数据
                    DetailBookTransUtil.getDesBillData(desObjMap, fipSaveResultVO, vo);
                } else {
                    vo.setDesRelation(null);//清空关系
                }
                if (vo.getPk_relation() == null) {
                    addlist.add(vo);
                } else {
                    dellist.add(vo);
                }
                index++;
                relationIDList.add(vo.getSrcRelation().getRelationID());

            }
        }
        if (dellist != null && !dellist.isEmpty())
        {
            List<String> pklist = new ArrayList<String>();
            for (FipBasicRelationVO operatingLogVO : dellist) {
                pklist.add(operatingLogVO.getPk_relation());
            }
            deleteByPKs(pklist.toArray(new String[] {}));
        }
        addlist.addAll(dellist); //删除后重新写入关系
        if (addlist != null && !addlist.isEmpty()) {
            ArrayList<FipRelationVO> vos = new ArrayList<FipRelationVO>();
            for (FipBasicRelationVO operatingLogVO : addlist) {
                if (operatingLogVO.getDesRelation() == null) {
                    continue;
                }
                operatingLogVO.setOpmessage(null);
                FipRelationVO relationVO = operatingLogVO.convertToRelationVO();
                relationVO.setSaga_gtxid(gtxid);
                relationVO.setSaga_btxid(ltxid);
                vos.add(relationVO);
            }
            if (!vos.isEmpty()) {
                new FipRelationBO().insert(vos);
                FipEventDispatcher.fireEventSync(
                        FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(),
                        "1002", vos);
            }
        }
        if (!isDraw) {
            processRecomputeData(desObjMap, relationIDList, des_billtype, des_org);
        }
    }
    
    private void processRecomputeData(Map<String, List<FipTransVO>> desObjMap, List<String> relationIDList,
            String des_billtype, String des_org) throws BusinessException {
        // Always fills the collected detail-book data first. Then, for non-empty ids and a bill
        // type accepted by isProcessDLAndBD, TX bill data is deleted by dr for ids widened with
        // the sum groups' source ids, while detail data and big data use only the original ids.
        DetailBookTransUtil.fillDetailBookData(desObjMap);
        //删除原关系对应的处理任务和明细账
        if (relationIDList.size() > 0
                && DetailBookTransUtil.isProcessDLAndBD(des_billtype)) {
            List<String> relationIds = new ArrayList<String>();
            relationIds.addAll(relationIDList);
            SumRelationVO sumvos[] = NCLocator.getInstance().lookup(IFipSumRelation.class)
                    .queryByGroupIds(relationIds.toArray(new String[0]));
            if (sumvos != null && sumvos.length > 0) {
                for (SumRelationVO sumRelation : sumvos) {
                    relationIds.add(sumRelation.getSrc_relationid());
                }
            }
            TxBillUtil.delAggTXBillDataByDr(relationIds.toArray(new String[0]),
                    des_billtype);
            DetailBookTransUtil.delAggDetailDataByDr(des_billtype, des_org,
                    relationIDList.toArray(new String[0]));
            //删除后重新添加大数据
            FidataUtil.delBigDataByRelationId(relationIDList.toArray(new String[0]),des_org);
            FidataUtil.addBigDataByRelationId(relationIDList.toArray(new String[0]),des_org);
        }
    }


    /**
     * The returned keys are assigned back by position, so insertVOList must return them in list
     * order and at least as many as there are logs; a null list is returned as null without a DAO
     * call.
     */
    private List<OperatingLogVO> insert(List<OperatingLogVO> vos) throws BusinessException {
        if (vos != null) {
            BaseDAO baseDao = new BaseDAO();
            String[] pks = baseDao.insertVOList(vos);

            for (int i = 0;i < vos.size(); i++) {
                OperatingLogVO fipOperatingLogVO = vos.get(i);
                fipOperatingLogVO.setPk_operatinglog(pks[i]);
            }
            return vos;
        }
        return vos;
    }

    /**
     * Updates the whole list in one DAO call and returns the same list; null is passed back
     * untouched.
     */
    private List<OperatingLogVO> update(List<OperatingLogVO> vos) throws BusinessException {
        if (vos != null) {
            BaseDAO baseDao = new BaseDAO();
            baseDao.updateVOList(vos);
            return vos;
        }
        return vos;
    }

    /**
     * Null or empty input returns before any DAO is created.
     */
    private void deleteByPKs(String[] pks) throws BusinessException {
        if (pks == null || pks.length == 0) {
            return;
        }
        BaseDAO baseDao = new BaseDAO();
        //基类中批量删除VO的方法
        baseDao.deleteByPKs(OperatingLogVO.class, pks);
    }

    /**
     * Sets one log to flag 7 with the text only while its current flag equals opstate, and returns
     * the rows changed so the caller can tell whether the log was at that flag. Text over 500
     * characters is cut: a 620-character text keeps its first 500. A null text is bound as the
     * string "null" by String.valueOf, and a null pk returns 0.
     */
    private int processErrMsg(String pk, String msg, Integer opstate) throws DAOException {
        if (pk != null) {
            if (msg != null && msg.length() > 500) {
                msg = msg.substring(0, 500);
            }
            String upsql = "update " + OperatingLogVO.getDefaultTableName() + " set "
                    + "operateflag" + "=" + 7 + ","
                    + "opmessage" + "=? where "
                    + "pk_operatinglog" + "=? and "
                    + "operateflag" + "=" + opstate + " ";
            SQLParameter param = new SQLParameter();
            param.addParam(String.valueOf(msg));
            param.addParam(pk);
            int effect = new BaseDAO().executeUpdate(upsql, param);
            return effect;
        }
        return 0;
    }

    /**
     * 按场景更新操作日志的错误信息、状态和批次号
     *
     * @param map
     */
    private void updateErrData(Map<String, Object> map) throws BusinessException {
        // Does nothing unless the map is non-empty, pks holds a non-empty List of String and scene
        // is non-blank; a missing status becomes -1, which leaves flags unchanged. The new batch
        // number is also put into the caller's map, so a later push of that map carries it.
        if (map != null && map.size() > 0) {
            List<String> pkList = (List<String>) map.get("pks");
            String scene = (String) map.get("scene");
            Integer status = map.get("status") == null ? -1 : Integer.parseInt(map.get("status")
                    .toString());
            String desBilltype = map.get("desBilltype") == null ? "" : (String) map.get("desBilltype");
            if (pkList.size() > 0 && StringUtils.isNotBlank(scene)) {
                String sagas_business_batch_no = SagasUtil.generateUID();
                map.put("sagas_business_batch_no", sagas_business_batch_no);
                IOperatingLog ip = NCLocator.getInstance().lookup(IOperatingLog.class);
                OperatingLogVO[] logvos = null;
                // Forward and draw scenes match logs by source relation id, with the destination
                // bill type added as a literal condition when given; other scenes read the pks as
                // operating-log primary keys.
                if ("generate_forward".equals(scene) || "generate_draw".equals(scene)) {
                    String sqlWhere = SqlTools.getInStr("src_relationid", pkList,
                            true);
                    if (desBilltype != null && !"".equals(desBilltype)) {
                        sqlWhere += " and des_billtype = '"
                                + desBilltype + "'";
                    }
                    logvos = ip.queryByWhere(sqlWhere);
                } else {
                    logvos = ip.queryByPKs(pkList.toArray(new String[] {}));
                }
                if (logvos != null && logvos.length > 0) {
                    String gtxid = NCCSagas.getGtxid();
                    String ltxid = NCCSagas.getTxid();
                    for (OperatingLogVO logvo : logvos) {
                        //状态大于零则更新数据
                        if (status > 0) {
                            logvo.setOperateflag(status);
                        }
                        if (!"generate_draw".equals(scene)) {
                            logvo.setOpmessage((String) map.get("errMsg"));
                        }
                        logvo.setBatchno(sagas_business_batch_no);
                        if ("generate_rebuild".equals(scene)) {
                            logvo.setSaga_gtxid(gtxid);
                            logvo.setSaga_btxid(ltxid);
                        }

                    }
                    // All matched logs are written back in one update call.
                    ip.update(logvos);
                }
            }
        }
    }

}
