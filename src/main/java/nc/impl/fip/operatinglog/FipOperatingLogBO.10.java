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
package nc.impl.fip.operatinglog;
import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.impl.fip.relation.FipRelationBO;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.pubtools.FipSceneUtil;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.pubitf.fip.service.IFipMsgCallbackProcessService;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.bs.fip.utils.FipEventDispatcher;

public class FipOperatingLogBO {

	private Integer batchSize = 0;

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
}
