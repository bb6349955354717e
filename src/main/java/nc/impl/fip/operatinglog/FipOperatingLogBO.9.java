/*
 * Turns source accounting records into target bills and stages the transaction-ledger records
 * derived from them. constructDesBillWithData clears and fills each record's relation info, runs
 * the record through BOTranslateCenter.translate, and wraps every outcome, success or failure, in
 * a FipTranslateResultVO, so one bad record never stops the batch. construtTXBill builds
 * FipMessageVOs from the records that carry data. It can first delete ledger bills already stored
 * for the same source relation IDs, then puts the newly generated bills into TxBillDataCache.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.ncc.NCCEnv;
import java.util.ArrayList;
import java.util.List;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.cache.memcache.TxBillDataCache;
import nc.itf.fip.pub.FipBillVOAdapter;
import nc.itf.fip.trans.BOTranslateCenter;
import nc.pub.fip.pubtools.FipSceneUtil;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TxBillUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.commons.lang.ArrayUtils;

public class FipOperatingLogBO {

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

}
