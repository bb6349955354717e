/*
 * Resolves links from source bills to destination bills for the financial integration platform.
 * Most query methods hand off to a fresh FipBillQueryBO. queryDesAppInfoBySrc turns the
 * destination bills and their relations into the app code, page code, page URL and key list needed
 * to open them. queryDesBillBySrcParam validates a JSON request with checkRequestVO, maps
 * organisation codes to keys, then groups the bills it finds by bill type and relation id. Errors
 * are raised as BusinessException, with texts looked up under FIPAPPCODE.
 */
package nc.impl.fip.service.pub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.fip.service.IFipBillQueryService;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.gl.pubvoucher.VoucherListVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.StringUtils;
import fendetor.pubitf.baseapp.apprbac.IAppAndOrgPermQueryPubService;
import fendetor.pubitf.platform.workbench.IAppPage;
import fendetor.putitf.riart.billtype.IBillRelatedAppService;

public class FipBillQueryService implements IFipBillQueryService {

	/**
	 * Serves as the resource module for every localized error text here and as the origin app code
	 * for the permission lookup on copied apps.
	 */
	private final static String FIPAPPCODE="10170410";
	/**
	 * Page code opened when the destination bills span more than one bill type.
	 */
	private final static String FIPPAGECODE="10170410_1017041001";

	/**
	 * Each query builds a new FipBillQueryBO, so no state is kept between calls.
	 */
	public FipExtendAggVO[] queryBill(FipRelationInfoVO[] vo) throws BusinessException {
		return new FipBillQueryBO().queryBill(vo);
	}

	@Override
	public FipExtendAggVO[] queryDesBill(FipRelationInfoVO[] vo) throws BusinessException {
		return new FipBillQueryBO().queryDesBill(vo);
	}

	@Override
	public FipExtendAggVO[] querySrcBill(FipRelationInfoVO[] vo) throws BusinessException {
		return new FipBillQueryBO().querySrcBill(vo);
	}

	public FipExtendAggVO[] queryDesBillBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode) throws BusinessException {
		return new FipBillQueryBO().queryDesBillBySrc(vo, desbilltypecode);
	}

	public List<Map<String, Object>> queryDesVoucherInfoBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode, int bookType) throws BusinessException {
		return new FipBillQueryBO().queryDesVoucherInfoBySrc(vo, desbilltypecode, bookType);
	}

	public List<Map<String, Object>> queryDesBillBySrc4WFW(FipRelationInfoVO[] vo, String[] desbilltypecode) throws BusinessException {
		return new FipBillQueryBO().queryDesBillBySrc4WFW(vo, desbilltypecode);
	}

	/**
	 * Returns null for every input; the source bill type codes are not read.
	 */
	public FipExtendAggVO[] querySrcBillByDes(FipRelationInfoVO[] vo, String[] srcbilltypecode) throws BusinessException {
		return null;
	}

	/**
	 * The result always carries "src" and "url"; "pklist" is added only when destination bills
	 * exist, and "des" and "cachekey" only for a single bill type. Whenever an app lookup yields
	 * nothing, text 1101704100027 is thrown.
	 */
	public Map<String, Object> queryDesAppInfoBySrc(FipRelationInfoVO[] vo) throws BusinessException {
		Map<String, Object> map=new HashMap<String,Object>();
		String src ="_LinkVouchar2019";
		String url ="";
		// A null type filter asks for destination bills of every type.
		FipExtendAggVO[] vos=new FipBillQueryBO().queryDesBillBySrc(vo, null);
		// With no destination bills, the result falls back to the app registered for bill type C0
		// and is tagged with the preview source.
		if(vos==null||vos.length==0){
			Map<String, String> preMap=new HashMap<String,String>();
			src ="_Preview2019";
			preMap = ((IBillRelatedAppService)NCLocator.getInstance().lookup(IBillRelatedAppService.class)).queryRelatedAppInfo("C0", 4, true);
			if(preMap!=null&&preMap.size()>0){
				url =preMap.get("pageurl");
				map.put("appcode", preMap.get("appcode"));
				map.put("pagecode", preMap.get("pagecode"));
			}else{
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100027"));
			}
		}else{
			// Sets mutitype at the first bill whose type differs and then stops; for C0, C0, CCA02
			// it keeps C0 and breaks on the third bill. If the first bill's type is null, the next
			// bill's type is taken instead.
			boolean mutitype=false;
			String billtype = null;
			for(FipExtendAggVO fipExtendAggVO:vos){
				if(billtype == null){
					billtype=fipExtendAggVO.getMessageinfo().getPk_billtype();
					continue;
				}
				if(!billtype.equals(fipExtendAggVO.getMessageinfo().getPk_billtype())){
					mutitype=true;
					break;
				}
			}
			OperatingLogVO[] logvos = null;
			//按来源查询关联关系，转换为操作日志
			FipBasicRelationVO[] relationinfo = new  FipRelationQueryService().queryRelationsBySrc(vo);
			// Builds one operating log per relation row, so pklist and relationidList follow the
			// order returned by queryRelationsBySrc.
			logvos = new OperatingLogVO[relationinfo.length];
			List<String> pklist = new ArrayList<String>();
			List<String> relationidList = new ArrayList<String>();//目标单据关系id
			for(int i=0;i<logvos.length;i++){
				logvos[i]=relationinfo[i].convertToOperatingLogVO();
				pklist.add(logvos[i].getPk_operatinglog());
				if(StringUtils.isNotEmpty(logvos[i].getDes_relationid()) )
				  relationidList.add(logvos[i].getDes_relationid());
				
			}
			 // Mixed types open FIPPAGECODE in the first copied app the current user may use in
			 // the current group, passing operating log keys.
			 if(mutitype){
				 InvocationInfoProxy infoProxy = InvocationInfoProxy.getInstance();
				 String userid = infoProxy.getUserId();
				 String pk_group = infoProxy.getGroupId();
				 List<String> list =  ((IAppAndOrgPermQueryPubService)NCLocator.getInstance().lookup(IAppAndOrgPermQueryPubService.class)).queryUserPermCopyAppCodesBySameOriginApp(userid, FIPAPPCODE, pk_group);
				 if(list!=null&&list.size()>0){
				 url =((IAppPage)NCLocator.getInstance().lookup(IAppPage.class)).queryPageUrl(list.get(0), FIPPAGECODE);
				 //跳转多单据类型
					map.put("pklist", pklist);
					map.put("appcode", list.get(0));
					map.put("pagecode", FIPPAGECODE);

				 }else{
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100027"));
				 }
			 }else{
				//跳转单一单据类型
				 Map<String, String> appMap=new HashMap<String,String>();
				 //去重后如果有多条，查询多组织应用
				 relationidList = relationidList.stream().distinct().collect(Collectors. toList());
				 // The third lookup argument is true only when more than one distinct relation id
				 // remains; r1, r1, r2 becomes r1, r2 and gives true.
				 if(relationidList.size() > 1){
					 //多组织查询应用
					 appMap = ((IBillRelatedAppService)NCLocator.getInstance().lookup(IBillRelatedAppService.class)).queryRelatedAppInfo(billtype, 4, true);
					 if(appMap!=null&&appMap.size()>0){
							url =appMap.get("pageurl");
							map.put("appcode", appMap.get("appcode"));
							map.put("pagecode", appMap.get("pagecode"));
					 }else{
							throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100027"));
					 }
				 }else{
					 //单组织查询应用
					 appMap = ((IBillRelatedAppService)NCLocator.getInstance().lookup(IBillRelatedAppService.class)).queryRelatedAppInfo(billtype, 4, false);
					 if(appMap!=null&&appMap.size()>0){
							url =appMap.get("pageurl");
							map.put("appcode", appMap.get("appcode"));
							map.put("pagecode", appMap.get("pagecode"));
					 }else{
							throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100027"));
					 }
				 }
				 // Here pklist holds deduplicated destination relation ids, not operating log
				 // keys.
				 map.put("des", "gl");
				 map.put("pklist",relationidList);
				 // Only C0, NRESA03 and CCA02 get a cache key; any other single type leaves
				 // "cachekey" unset.
				 if("C0".equals(billtype)){
					 map.put("cachekey", "checkedData_gl");
				 }else if("NRESA03".equals(billtype)){
					 map.put("cachekey", "checkedData_resa");
				 }else if("CCA02".equals(billtype)){
					 map.put("cachekey", "checkedData_cca");
				 }
			 }
		}
		map.put("src", src);
		// url holds the "pageurl" of the chosen lookup, which is null if that key is absent.
		map.put("url", url);
		return map;
	}

	/**
	 * A null param or an empty "data" array throws text 1101704100028. If no destination bill
	 * comes back, text 1101704100024 is thrown.
	 */
	public Map<String, Map<String, List<Object>>> queryDesBillBySrcParam(JSONObject param) throws BusinessException {
		if(param == null){
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100028"));
		}
		List<FipRelationInfoVO> vos = null;
		FipExtendAggVO[] resultVos = null;
		JSONArray array = param.getJSONArray("data");
		if(array == null || array.size() <= 0){
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100028"));
		}else{
			// fastjson binds each array element to a FipRelationInfoVO by property name.
			vos = JSONObject.parseArray(array.toJSONString(),FipRelationInfoVO.class);
		}
		//检查入参
		String errMsg = this.checkRequestVO(vos);
		// An empty string means every entry passed, so only a non-empty message aborts the call.
		if(errMsg != null && errMsg.length() > 0){
			throw new BusinessException(errMsg);
		}
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
		Map<String,String> orgmap = new HashMap<String,String>();
		if(vos != null && vos.size() > 0){
			for(FipRelationInfoVO vo : vos){
				if(vo != null){
					vo.setPk_group(pk_group);
					// pk_org arrives as an organisation code and is replaced by the key the
					// accessor finds. orgmap caches each code's key so that a repeated code is
					// looked up once. If nothing is found, pk_org stays as sent and is looked up
					// again for the next entry carrying that code.
					if(vo.getPk_org() != null){
						String pk_org = orgmap.get(vo.getPk_org());
						if(StringUtils.isEmpty(pk_org)){
							IBDData bddata =	GeneralAccessorFactory
								.getAccessor("985be8a4-3a36-4778-8afe-2d8ed3902659")
								.getDocByCode(pk_group, vo.getPk_org());
							if(bddata != null){
								orgmap.put(vo.getPk_org(), bddata.getPk());
								vo.setPk_org(bddata.getPk());
							}
						}else{
							vo.setPk_org(pk_org);
						}
					}
				}
			}
			resultVos = queryDesBillBySrc(vos.toArray(new FipRelationInfoVO[vos.size()]),null);
		}
		Map<String,Map<String,List<Object>>> map = new HashMap<String,Map<String,List<Object>>>();
		if(resultVos != null && resultVos.length > 0){
			for(FipExtendAggVO aggVO:resultVos){
				// Bills without message info or a bill type are skipped rather than failing the
				// call.
				if(aggVO != null && aggVO.getMessageinfo() != null && aggVO.getMessageinfo().getPk_billtype() != null){
					Map<String,List<Object>> aggVOMap =  map.get(aggVO.getMessageinfo().getPk_billtype());
					if(aggVOMap == null){
						aggVOMap = new HashMap<String,List<Object>>();
						map.put(aggVO.getMessageinfo().getPk_billtype(), aggVOMap);
					}
					// C0 bills are cast to VoucherVO and wrapped in VoucherListVO; bills of other
					// types are stored as returned.
					if("C0".equals(aggVO.getMessageinfo().getPk_billtype())){
						List<Object> voucherList = aggVOMap.get(aggVO.getRelationID());
						if(voucherList==null){
							voucherList = new ArrayList<Object>();
							aggVOMap.put(aggVO.getRelationID(), voucherList);
						}
						voucherList.add(new VoucherListVO((VoucherVO)aggVO.getBillVO()));
					}else{
						List<Object> voucherList = aggVOMap.get(aggVO.getRelationID());
						if(voucherList==null){
							voucherList = new ArrayList<Object>();
							aggVOMap.put(aggVO.getRelationID(), voucherList);
						}
						voucherList.add(aggVO.getBillVO());
					}

				}
			}
		}else{
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100024"));
		}
		return map;
	}

	/**
	 * Appends one message per missing field, with the entry's zero-based index between two
	 * localized fragments. An entry at index 2 missing both fields adds two messages. Null entries
	 * are skipped.
	 */
	private String checkRequestVO(List<FipRelationInfoVO> vos) {
		StringBuilder errMsg = new StringBuilder();
		if(vos == null || vos.size() <= 0){
			errMsg.append(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100028"));
		}else{
			for(int i=0;i<vos.size();i++){
				if(vos.get(i) != null){
					if(StringUtils.isEmpty(vos.get(i).getRelationID())){
						errMsg.append(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100029") + i + NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100030"));
					}
					if(StringUtils.isEmpty(vos.get(i).getPk_billtype())){
						errMsg.append(NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100029") + i + NCLangRes4VoTransl.getNCLangRes().getStrByID(FIPAPPCODE,"1101704100031"));
					}
				}
			}
		}
		return errMsg.toString();
	}

}
