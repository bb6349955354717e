/*
 * Finds the bills linked to given FIP relation records and, for destination queries, the bills
 * generated from given source bills. NCCEnv.isMerged() picks the lookup route: when false, a
 * per-bill-type interface-center service from SagasUtil is called with a group and bill type
 * parameter map; when true, the bill reflector from FipInterfaceCenter is used, and temporary
 * bills are fetched too when it also implements IBillReflectorExService. Destination lookups group
 * sources by bill type and expand summarized sources to their summary group ids. They then read
 * operating logs and relation records with one shared where clause, fetch the destination bills,
 * and rewrite each bill's relation id to the original source ids. No state is kept between calls.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.relation.FipRelationBO;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.org.IAccountingBookQryService;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.nresa.dutyvoucher.AggDutyVoucher;
import nc.vo.nresa.dutyvoucher.DutyVoucherVO;
import nc.vo.org.AccountingBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.putitf.riart.billtype.IBilltypeService;

public class FipBillQueryBO {
	/**
	 * Returns null, not an empty array, when the input is null or empty or when no bill is found;
	 * results list temporary bills before formal ones.
	 */
	public FipExtendAggVO[] queryBill(FipRelationInfoVO[] vo) throws BusinessException {
		FipExtendAggVO[] rs = null;
		if (vo == null || vo.length <= 0) {
			return rs;
		}
		// The whole array is queried with the first element's group and bill type, so callers must
		// pass relations of one bill type; the private list overload is the one that splits mixed
		// types.
		String pk_group = vo[0].getPk_group();
		String billtype = vo[0].getPk_billtype();
		
		//判断原始单据的业务流程编码是否为FIP，如果是，则调fip的接口，返回TX01
		BilltypeVO billtypeVo = NCLocator.getInstance().lookup(IBilltypeService.class).getBilltype(billtype);
		// A bill type whose system code is FIP (any letter case) is queried as TX01 instead. That
		// code is used for both the service lookup and the "billtype" parameter.
		if(billtypeVo!=null && "FIP".equalsIgnoreCase(billtypeVo.getSystemcode())){
			//是业务流程自动生成的流程
			billtype = "TX01";
		}
		
		// The same flag decides the service family in the list overload below, so both routes must
		// be kept in step when adding a lookup.
		boolean isMerged = NCCEnv.isMerged(); // 是否是ycony模式
		if (!isMerged) {
			IFipInterfaceCenterService ib = SagasUtil.getFipInterfaceCenterService(billtype);
			Map<String, Serializable> params = new HashMap<String, Serializable>();
			params.put("pk_group", pk_group);
			params.put("billtype", billtype);
			List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
			for (FipRelationInfoVO operatingLogVO : vo) {
				srcinfo.add(operatingLogVO);
			}
			Collection<FipExtendAggVO> billlist = new ArrayList<FipExtendAggVO>();
			// Temporary bills are gathered first and formal bills second; a null from either call
			// is skipped rather than failing.
			Collection<FipExtendAggVO> tmplist = ib.queryTempBillByRelations(params, srcinfo);
			if (tmplist != null) {
				billlist.addAll(tmplist);
			}
			tmplist = ib.queryBillByRelations(params, srcinfo);
			if (tmplist != null) {
				billlist.addAll(tmplist);
			}
			if (billlist != null && !billlist.isEmpty()) {
				rs = new FipExtendAggVO[billlist.size()];
				billlist.toArray(rs);
			}
		} else {// 是否是ycony模式
			IBillReflectorService ib = FipInterfaceCenter.getBillReflectorService(pk_group, billtype);
			if (ib == null) {
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IBillReflectorService" ));
			}
			List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
			for (FipRelationInfoVO operatingLogVO : vo) {
				srcinfo.add(operatingLogVO);
			}
			Collection<FipExtendAggVO> billlist = new ArrayList<FipExtendAggVO>();
			// Only reflectors that also implement the Ex interface can return temporary bills. For
			// the rest, the formal query's collection is used directly and may be null, which the
			// check below handles.
			if (ib instanceof IBillReflectorExService) {// 有临时单据接口实现
				Collection<FipExtendAggVO> tmplist = ((IBillReflectorExService) ib).queryTempBillByRelations(srcinfo);
				if (tmplist != null) {
					billlist.addAll(tmplist);
				}
				tmplist = ib.queryBillByRelations(srcinfo);
				if (tmplist != null) {
					billlist.addAll(tmplist);
				}
			} else {// 无临时单据接口实现
				billlist = ib.queryBillByRelations(srcinfo);
			}
			if (billlist != null && !billlist.isEmpty()) {
				rs = new FipExtendAggVO[billlist.size()];
				billlist.toArray(rs);
			}
		}
		return rs;
	}

	/**
	 * Groups the relations by bill type and makes one service call per type. It never returns
	 * null: with no matches it returns an empty list. Unlike the array overload, no FIP-to-TX01
	 * mapping is applied here.
	 */
	private List<FipExtendAggVO> queryBill(List<FipRelationInfoVO> vo) throws BusinessException {
		HashMap<String, List<FipRelationInfoVO>> billtypemap = new HashMap<String, List<FipRelationInfoVO>>();
		for (FipRelationInfoVO operatingLogVO : vo) {
			List<FipRelationInfoVO> list = billtypemap.get(operatingLogVO.getPk_billtype());
			if (list == null) {
				list = new ArrayList<FipRelationInfoVO>();
				billtypemap.put(operatingLogVO.getPk_billtype(), list);
			}
			list.add(operatingLogVO);
		}
		Set<String> keyset = billtypemap.keySet();
		ArrayList<FipExtendAggVO> rslist = new ArrayList<FipExtendAggVO>();
		List<FipRelationInfoVO> list = null;
		boolean isMerged = NCCEnv.isMerged(); // 是否是ycony模式
		for (String billtype : keyset) {
			Collection<FipExtendAggVO> billlist = new ArrayList<FipExtendAggVO>();
			list = billtypemap.get(billtype);
			// Lets each returned bill be matched back to the input relation with the same relation
			// id; if ids repeat, the later relation wins.
			HashMap<String, FipRelationInfoVO> map = new HashMap<String, FipRelationInfoVO>();
			for (FipRelationInfoVO tvo : list) {
				map.put(tvo.getRelationID(), tvo);
			}
			if (!isMerged) {
				IFipInterfaceCenterService ib = SagasUtil.getFipInterfaceCenterService(billtype);
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				// The group of the first relation in each bill-type group stands for the whole
				// group.
				params.put("pk_group", list.get(0).getPk_group());
				params.put("billtype", billtype);
				Collection<FipExtendAggVO> tmpvo01 = ib.queryTempBillByRelations(params, list);
				if (tmpvo01 != null) {
					billlist.addAll(tmpvo01);
				}
				Collection<FipExtendAggVO> tmpvo = ib.queryBillByRelations(params, list);
				if (tmpvo != null) {
					billlist.addAll(tmpvo);
				}
				if (billlist != null && !billlist.isEmpty()) {
					for (FipExtendAggVO fipExtendAggVO : billlist) {
						// Only bills the service left without message info get the matching input
						// relation; a bill whose relation id matches no input gets null.
						if (fipExtendAggVO.getMessageinfo() == null) {
							fipExtendAggVO.setMessageinfo(map.get(fipExtendAggVO.getRelationID()));
						}
					}
				}
				rslist.addAll(billlist);
			} else {
				// 是否是ycony模式
				IBillReflectorService ib = FipInterfaceCenter.getBillReflectorService(list.get(0).getPk_group(), billtype);
				if (ib == null) {
					throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IBillReflectorService" ));
				}
				// In this overload the formal query always runs after the optional temporary
				// query, whichever reflector type is found.
				if (ib instanceof IBillReflectorExService) {// 有临时单据接口实现
					Collection<FipExtendAggVO> tmpvo = ((IBillReflectorExService) ib).queryTempBillByRelations(list);
					if (tmpvo != null) {
						billlist.addAll(tmpvo);
					}
				}
				Collection<FipExtendAggVO> tmpvo = ib.queryBillByRelations(list);
				if (tmpvo != null) {
					billlist.addAll(tmpvo);
				}
				if (billlist != null && !billlist.isEmpty()) {
					for (FipExtendAggVO fipExtendAggVO : billlist) {
						if (fipExtendAggVO.getMessageinfo() == null) {
							fipExtendAggVO.setMessageinfo(map.get(fipExtendAggVO.getRelationID()));
						}
					}
				}

				rslist.addAll(billlist);
			}
		}
		return rslist;
	}

	/**
	 * Source and destination lookups share one implementation; the direction comes only from which
	 * relation records the caller passes.
	 */
	public FipExtendAggVO[] queryDesBill(FipRelationInfoVO[] vo) throws BusinessException {
		return queryBill(vo);
	}

	public FipExtendAggVO[] querySrcBill(FipRelationInfoVO[] vo) throws BusinessException {
		return queryBill(vo);
	}

	/**
	 * Null elements are skipped, the rest are grouped by bill type, and each group is resolved
	 * separately; null is returned when nothing is found.
	 */
	public FipExtendAggVO[] queryDesBillBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode) throws BusinessException {
		FipExtendAggVO[] rs = null;
		if (vo == null || vo.length <= 0) {
			return rs;
		}
		HashMap<String, List<FipRelationInfoVO>> map = new HashMap<String, List<FipRelationInfoVO>>();
		for (FipRelationInfoVO tmpvo : vo) {
			if (tmpvo != null) {
				List<FipRelationInfoVO> list = map.get(tmpvo.getPk_billtype());
				if (list == null) {
					list = new ArrayList<FipRelationInfoVO>();
					map.put(tmpvo.getPk_billtype(), list);
				}
				list.add(tmpvo);
			}
		}
		// The map's values are never null, but they are empty when every input element was null.
		Collection<List<FipRelationInfoVO>> values = map.values();
		if (values == null || values.isEmpty()) {
			return rs;
		}
		ArrayList<FipExtendAggVO> rslist = new ArrayList<FipExtendAggVO>();
		for (List<FipRelationInfoVO> list : values) {
			List<FipExtendAggVO> volist = queryDesBillBySrcOneType(list, desbilltypecode);
			if (volist != null) {
				rslist.addAll(volist);
			}
		}
		if (!rslist.isEmpty()) {
			rs = new FipExtendAggVO[rslist.size()];
			rslist.toArray(rs);
		}
		return rs;
	}

	/**
	 * 查询生成凭证之后的单据信息<br>
	 * 
	 * @param vo
	 * @param desbilltypecode
	 * @param bookType 账簿类型，为1或2时按账簿类型过滤，其他值不过滤
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> queryDesVoucherInfoBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode, int bookType)
			throws BusinessException {
		// Any book type other than 1 or 2 becomes 0 and no book service is looked up, which later
		// disables filtering. This happens before the input check.
		IAccountingBookQryService accountingBookQryService = null;
		if(bookType==1 || bookType==2){
			//对账簿类型进行筛选
			accountingBookQryService = NCLocator.getInstance().lookup(IAccountingBookQryService.class);
		}else{
			//其他类型，不进行账簿过滤
			bookType = 0;
		}
		// Unlike the bill queries, this method returns an empty list rather than null.
		List<Map<String, Object>> resList  = new ArrayList<Map<String,Object>>();
		if (vo == null || vo.length <= 0) {
			return resList;
		}
		HashMap<String, List<FipRelationInfoVO>> map = new HashMap<String, List<FipRelationInfoVO>>();
		for (FipRelationInfoVO tmpvo : vo) {
			if (tmpvo != null) {
				List<FipRelationInfoVO> list = map.get(tmpvo.getPk_billtype());
				if (list == null) {
					list = new ArrayList<FipRelationInfoVO>();
					map.put(tmpvo.getPk_billtype(), list);
				}
				list.add(tmpvo);
			}
		}
		Collection<List<FipRelationInfoVO>> values = map.values();
		if (values == null || values.isEmpty()) {
			return resList;
		}
		ArrayList<FipExtendAggVO> rslist = new ArrayList<FipExtendAggVO>();
		for (List<FipRelationInfoVO> list : values) {
			List<FipExtendAggVO> volist = queryDesBillBySrcOneType(list, desbilltypecode);
			if (volist != null) {
				rslist.addAll(volist);
			}
		}
		if (!rslist.isEmpty()) {
			// 保存单据对应的凭证所在账簿
			Set<String> pksSet = new HashSet<String>(rslist.size());
			// One map per destination bill. Its "relationId" holds the comma-joined source ids
			// written by queryDesBillBySrcOneType, not the destination id. A bill of any other VO
			// type yields a map holding only that key.
			for (FipExtendAggVO aggvo : rslist) {
				Map<String,Object> resMap = new HashMap<String,Object>();
				resMap.put("relationId", aggvo.getRelationID());
				// Only general-ledger vouchers record a pk_accountingbook and feed pksSet.
				// Duty-voucher maps carry no book key.
				if(aggvo.getBillVO() instanceof VoucherVO){
					VoucherVO voucherVO = (VoucherVO)aggvo.getBillVO();
					resMap.put("pk_vouchertype", voucherVO.getPk_vouchertype());
					resMap.put("des_billtype", "C0");
					resMap.put("no", voucherVO.getNo());
					resMap.put("des_relationid", voucherVO.getPk_voucher());
					resMap.put("pk_accountingbook", voucherVO.getPk_accountingbook());
					//添加可以用于账簿过滤的集合
					pksSet.add(voucherVO.getPk_accountingbook());
				}else if(aggvo.getBillVO() instanceof AggDutyVoucher){
					AggDutyVoucher aggDutyVO = (AggDutyVoucher)aggvo.getBillVO();
					DutyVoucherVO voucherVO = aggDutyVO.getParentVO();
					resMap.put("pk_vouchertype", voucherVO.getPk_vouchertype());
					resMap.put("des_billtype", "NRESA03");
					resMap.put("no", voucherVO.getVoucherno());
					resMap.put("des_relationid", voucherVO.getPk_voucher());
				}
				resList.add(resMap);
			}
			if(null != accountingBookQryService && pksSet.isEmpty()==false){
				//查询凭证所在账簿
				AccountingBookVO[] abArray = accountingBookQryService.queryVOsByPks(pksSet.toArray(new String[0]));
				Set<String> removeKeySet  = new HashSet<String>();	//不符合要求的账簿
				if(abArray!=null){
					for(AccountingBookVO vo2: abArray){
						/*记录筛选的不满足条件的账簿*/
						if(bookType!=vo2.getAccounttype().intValue()){
							removeKeySet.add(vo2.getPk_accountingbook());
						}
					}
				}
				if(removeKeySet.isEmpty()==false){
					//根据账簿过滤源单据的下游流程
					Iterator<Map<String,Object>> it = resList.iterator();
	        		while(it.hasNext()){
	        			Map<String,Object> resMap = it.next();
	        			if(removeKeySet.contains((String)resMap.get("pk_accountingbook"))){
	        				it.remove();
	        			}
	        		}
				}
			}
		}
		return resList;
	}
	/**
	 * 查询生成凭证之后的单据信息<br>
	 * 
	 * @param vo
	 * @param desbilltypecode
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> queryDesBillBySrc4WFW(FipRelationInfoVO[] vo, String[] desbilltypecode)
			throws BusinessException {
		// 按账簿类型1过滤
		return queryDesVoucherInfoBySrc(vo,desbilltypecode,1);
	}

	/**
	 * Example: sources A and B summarized into group G, plus unsummarized C. The id set becomes
	 * {G, C} and the group map is G→[A,B]. A log G→V1 then makes V1's relation id "A,B", and a log
	 * C→V2 gives "C". Returns null when there is no usable source id.
	 */
	private List<FipExtendAggVO> queryDesBillBySrcOneType(List<FipRelationInfoVO> vo, String[] desbilltypecode)
			throws BusinessException {
		List<FipExtendAggVO> rs = null;
		String wherepart = "";
		HashMap<String, List<String>> sum_group_map = new HashMap<String, List<String>>();
		if (vo != null && !vo.isEmpty()) {
			String billtype = null;
			Set<String> srcpk = new HashSet<String>();
			for (FipRelationInfoVO tmpvo : vo) {
				// Null and repeated relation ids are dropped. The source bill type is taken from
				// the first element with a non-null id.
				if (tmpvo.getRelationID() != null && !srcpk.contains(tmpvo.getRelationID())) {
					srcpk.add(tmpvo.getRelationID());
					if (billtype == null) {
						billtype = tmpvo.getPk_billtype();
					}
				}
			}
			if (!srcpk.isEmpty()) {
				wherepart = SqlTools.getInStr("src_relationid", new ArrayList<String>(srcpk), true);
				if (billtype != null) {
					// Single quotes in the bill type are doubled before it is embedded in the SQL
					// literal.
					wherepart += " and " + "src_billtype" + "='" + billtype.replace("'", "''") + "' ";
				}
				BaseDAO baseDAO = new BaseDAO();
				@SuppressWarnings("unchecked")
				Collection<SumRelationVO> c = (Collection<SumRelationVO>) baseDAO.retrieveByClause(SumRelationVO.class,
						wherepart, new String[] { "src_relationid", "groupid" });
				if (c != null && !c.isEmpty()) {
					for (Object object : c) {
						SumRelationVO svo = (SumRelationVO) object;
						if (svo != null) {
							String srcRelationid = svo.getSrc_relationid();
							// A summarized source is replaced by its group id, because the logs
							// and relations of summarized bills are looked up through that group
							// id.
							srcpk.remove(srcRelationid);
							String groupid = svo.getGroupid();
							if (groupid != null) {
								List<String> list = sum_group_map.get(groupid);
								if (list == null) {
									list = new ArrayList<String>();
									sum_group_map.put(groupid, list);
								}
								list.add(srcRelationid);
								if (!srcpk.contains(groupid)) {
									srcpk.add(groupid);
								}
							}
						}
					}
					// If every source was removed and none had a non-null group id, the clause is
					// cleared and the method returns null without querying.
					if (srcpk.isEmpty()) {
						wherepart = "";
					} else {
						wherepart = SqlTools.getInStr("src_relationid", new ArrayList<String>(srcpk), true);
						if (billtype != null) {
							wherepart += " and " + "src_billtype" + "='" + billtype.replace("'", "''") + "' ";
						}
					}
				}
				// The destination bill type filter is added only to a non-empty clause and only
				// when codes are given.
				if (wherepart.trim().length() > 0 && desbilltypecode != null) {
					wherepart += " and " + SqlTools.getInStr("des_billtype", desbilltypecode, false);
				}
			}
		}
		if (wherepart.trim().length() > 0) {
			HashMap<String, List<String>> map = new HashMap<String, List<String>>();
			ArrayList<FipRelationInfoVO> desinfovos = new ArrayList<FipRelationInfoVO>();
			// Operating logs and relation records are both read with the same clause and their
			// destinations pooled. A destination present in both is listed twice in desinfovos and
			// in its source list.
			OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
			if (oplogs != null) {
				for (OperatingLogVO operatingLogVO : oplogs) {
					String desRelationid = operatingLogVO.getDes_relationid();
					// Logs without a destination id are ignored.
					if (desRelationid != null) {
						List<String> list = map.get(desRelationid);
						if (list == null) {
							list = new ArrayList<String>();
							map.put(desRelationid, list);
						}
						list.add(operatingLogVO.getSrc_relationid());
						desinfovos.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation());
					}
				}
			}
			FipRelationVO[] relations = new FipRelationBO().queryByWhere(wherepart);
			if (relations != null) {
				for (FipRelationVO operatingLogVO : relations) {
					String desRelationid = operatingLogVO.getDes_relationid();
					List<String> list = map.get(desRelationid);
					if (list == null) {
						list = new ArrayList<String>();
						map.put(desRelationid, list);
					}
					list.add(operatingLogVO.getSrc_relationid());
					desinfovos.add(FipBasicRelationVO.convertFromRelationVO(operatingLogVO).getDesRelation());
				}
			}
			if (!desinfovos.isEmpty()) {
				// The pooled destinations may span several bill types, so the grouping overload is
				// used. It fills message info by the destination id before that id is overwritten
				// below.
				rs = queryBill(desinfovos);
				if (rs != null) {
					for (FipExtendAggVO fipExtendAggVO : rs) {
						StringBuffer sb = new StringBuffer();
						// A source id that is a summary group expands to the sources it replaced.
						// A bill whose id is not in the map ends with an empty relation id.
						List<String> list = map.get(fipExtendAggVO.getRelationID());
						if (list != null) {
							for (String srcid : list) {
								List<String> list2 = sum_group_map.get(srcid);
								if (list2 == null) {
									sb.append(srcid).append(",");
								} else {
									for (String srcid2 : list2) {
										sb.append(srcid2).append(",");
									}
								}
							}

						}
						if (sb.length() > 0) {
							// Drops the trailing separator, so "A,B," becomes "A,B".
							sb.deleteCharAt(sb.length() - 1);
						}
						fipExtendAggVO.setRelationID(sb.toString());
					}
				}
			}
		}
		return rs;
	}

}
