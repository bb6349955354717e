/*
 * Runs saga compensation chosen by the map's scene key. generate_rollback deletes the operating
 * logs and transaction bills saved during generation. delete_rollback reinserts, with their
 * original keys, the logs, detail books, big-data entries, transaction bills, sum relations and
 * summary transaction bills captured before deletion. A BusinessException is logged rather than
 * rethrown, so callers get no failure signal. Null or empty maps and unknown scenes do nothing.
 */
package nc.impl.fip.service.pub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.pubitf.fip.service.IFipSagasCompensateCall;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.detailbook.DetailBookItemVO;
import nc.vo.fip.detailbook.DetailBookVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillItemVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

import fendetor.commons.lang.ArrayUtils;
import fendetor.itf.fip.impala.FidataUtil;

import org.apache.commons.collections4.CollectionUtils;

public class FipSagasCompensateCall implements IFipSagasCompensateCall {
    public void doSagasCompensate(Map<String, Serializable> map) {
        if (map == null || map.size() <= 0) return;
        String scene = (String) map.get("scene");
        if ("generate_rollback".equalsIgnoreCase(scene)) {
            OperatingLogVO[] logvos = (OperatingLogVO[]) map.get("logvos");
            if (ArrayUtils.isNotEmpty(logvos)) {
                // Each deletion has its own try, so a failed log deletion still lets the
                // transaction-bill deletion run.
                try {
                    // 删除本次生成时保存的操作日志
                    NCLocator.getInstance().lookup(IOperatingLog.class).deleteOplog(logvos);
                } catch (BusinessException e) {
                    Logger.error(e.getMessage(), e);
                }
            }

            AggTXBillVO[] txBillVOs = map.get("txbills") == null ? null : (AggTXBillVO[]) map.get("txbills");
            if (ArrayUtils.isNotEmpty(txBillVOs)) {
                try {
                    NCLocator.getInstance().lookup(ITXMessageDataService.class).realDelete(txBillVOs);
                } catch (BusinessException e) {
                    Logger.error(e.getMessage(), e);
                }
            }

        } else if ("delete_rollback".equalsIgnoreCase(scene)) {
            // 将删除前的数据重新插入
            OperatingLogVO[] logvos = (OperatingLogVO[]) map.get("data");
            AggDetailBookVO[] detailbooks = map.get("detailbooks") == null ? null : (AggDetailBookVO[]) map.get("detailbooks");
            AggTXBillVO[] txbills = map.get("txbills") == null ? null : (AggTXBillVO[]) map.get("txbills");
            HashMap<String, String[]> bigdata = map.get("bigdata") == null ? null : (HashMap<String, String[]>) map.get("bigdata");
            SumRelationVO[] sumvos = (SumRelationVO[]) map.get("sumvos");
            AggTXBillVO[] sumtxbills = map.get("sumtxbills") == null ? null : (AggTXBillVO[]) map.get("sumtxbills");

            // A single try covers all reinserts in the order below, so the first failure skips
            // every later category.
            try {
                if (ArrayUtils.isNotEmpty(logvos)) {
                    new BaseDAO().insertVOArrayWithPK(logvos);
                }

                if (ArrayUtils.isNotEmpty(detailbooks)) {
                    List<DetailBookVO> parentList = new ArrayList<>();
                    List<DetailBookItemVO> bodyList = new ArrayList<>();
                    // Headers and bodies are flattened and inserted as two batches, headers first.
                    // Every aggregate needs a non-null body array, because Arrays.asList fails on
                    // a null array.
                    for (AggDetailBookVO aggVO : detailbooks) {
                        parentList.add(aggVO.getParentVO());
                        bodyList.addAll(Arrays.asList(aggVO.getBodyVOs()));
                    }
                    if (CollectionUtils.isNotEmpty(parentList)) {
                        new EXTableDAO().insertVOWithPK(parentList.toArray(new DetailBookVO[0]));
                    }
                    if (CollectionUtils.isNotEmpty(bodyList)) {
                        new EXTableDAO().insertVOWithPK(bodyList.toArray(new DetailBookItemVO[0]));
                    }
                }

                if (bigdata != null && !bigdata.isEmpty()) {
                    String[] relationIds = bigdata.get("relationids") == null ? null : bigdata.get("relationids");
                    String[] des_orgs = bigdata.get("desorgs") == null ? null : bigdata.get("desorgs");

                    // Each destination org receives the full relation ID array; for example, 3 IDs
                    // and 2 orgs give two calls, each carrying all 3 IDs.
                    if (ArrayUtils.isNotEmpty(relationIds) && ArrayUtils.isNotEmpty(des_orgs)) {
                        for (String des_org : des_orgs) {
                            FidataUtil.addBigDataByRelationId(relationIds, des_org);
                        }
                    }
                }

                if (ArrayUtils.isNotEmpty(txbills)) {
                    List<TXBillVO> parentList = new ArrayList<>();
                    List<TXBillItemVO> bodyList = new ArrayList<>();
                    for (AggTXBillVO aggVO : txbills) {
                        parentList.add(aggVO.getParentVO());
                        bodyList.addAll(Arrays.asList(aggVO.getBodyVOs()));
                    }
                    if (CollectionUtils.isNotEmpty(parentList)) {
                        new EXTableDAO().insertVOWithPK(parentList.toArray(new TXBillVO[0]));
                    }
                    if (CollectionUtils.isNotEmpty(bodyList)) {
                        new EXTableDAO().insertVOWithPK(bodyList.toArray(new TXBillItemVO[0]));
                    }
                }

                // Sum relation rows are restored through BaseDAO, while book and transaction bill
                // rows go through EXTableDAO.
                if (ArrayUtils.isNotEmpty(sumvos)) {
                    new BaseDAO().insertVOArrayWithPK((SuperVO[]) (Object) sumvos);
                }

                // Summary transaction bills are restored the same way as the transaction bills
                // above, headers first.
                if (ArrayUtils.isNotEmpty(sumtxbills)) {
                    List<TXBillVO> parentList = new ArrayList<>();
                    List<TXBillItemVO> bodyList = new ArrayList<>();
                    for (AggTXBillVO aggVO : sumtxbills) {
                        parentList.add(aggVO.getParentVO());
                        bodyList.addAll(Arrays.asList(aggVO.getBodyVOs()));
                    }
                    if (CollectionUtils.isNotEmpty(parentList)) {
                        new EXTableDAO().insertVOWithPK(parentList.toArray(new TXBillVO[0]));
                    }
                    if (CollectionUtils.isNotEmpty(bodyList)) {
                        new EXTableDAO().insertVOWithPK(bodyList.toArray(new TXBillItemVO[0]));
                    }
                }

            } catch (BusinessException e) {
                Logger.error(e.getMessage(), e);
            }

        }
    }
}
