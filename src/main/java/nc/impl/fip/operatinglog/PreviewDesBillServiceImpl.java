/*
 * Builds preview data for target bills from business messages without saving anything.
 * previewDesBill converts each group of messages through IFipConvertService.convertOnly and
 * gathers the target bills from all results. It then returns their data objects only if they all
 * share one target bill type, and throws otherwise. previewDesBill_microService unpacks a request
 * map, has FipInterfaceServiceImpl build the message groups and target types, and passes a single
 * target type on to previewDesBill.
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.opreatinglog.IPreviewDesBillService;
import nc.pubitf.fip.service.IFipConvertService;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class PreviewDesBillServiceImpl implements IPreviewDesBillService {

	/**
	 * 
	 * @param vos  //业务vo（因为是按照生单规则的分组，所以有可能此处会是一个2维数组）
	 * @param desbilltype  //目标单据pk_billtype
	 * @return 目标单据数据
	 * @throws BusinessException
	 */
	public Object[] previewDesBill(FipMessageVO[][] vos, String desbilltype)
			throws BusinessException {

		List<FipTranslateResultVO> rs = new ArrayList<FipTranslateResultVO>();
		
		// Each group goes to its own convertOnly call, so results from different groups are simply
		// concatenated in group order.
		for(FipMessageVO[] vogroup:vos){
			if(vogroup==null || vogroup.length==0)continue;
			Collection<FipBaseMessageVO> svos = new ArrayList<FipBaseMessageVO>();
			for(FipMessageVO fipvo:vogroup){
				svos.add(fipvo);
			}
			// The relation object carries only the target bill type; every group is converted
			// against the same target.
			FipRelationInfoVO desinfovo = new FipRelationInfoVO();
	        desinfovo.setPk_billtype(desbilltype);
	         
	        List<FipTranslateResultVO> trans = NCLocator.getInstance().lookup(IFipConvertService.class).convertOnly(desinfovo, svos);
		
	     // A group that yields no results is skipped rather than treated as an error; only a
	     // completely empty outcome fails below.
	     if(trans == null || trans.isEmpty()){
	        continue;
	    }
	      rs.addAll(trans);
		}
		
        List<FipTransVO> lstvo = new ArrayList<FipTransVO>();
      
        if (!rs.isEmpty()) {
            for (FipTranslateResultVO fipTranslateResultVO : rs) {
                List<FipTransVO> desBills = fipTranslateResultVO.getDesBills();
                if (desBills == null || desBills.isEmpty()) {
                    continue;
                }
                lstvo.addAll(desBills);
            }
        }
        // This throws when no target bill was produced at all, for example when every group was
        // empty or every conversion returned nothing.
        if (lstvo.isEmpty()) {
        	throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0118"));
        }
        	
        // desbilllist keeps the distinct target types in first-seen order. For example, results of
        // types A, A and B give [A, B], which has size 2 and leads to the exception below.
        List<String> desbilllist =new ArrayList<String>();
        List<Object> volist =new ArrayList<Object>();
        for(FipTransVO vo:lstvo){
        	// Every converted result is expected to carry a message VO with a target relation,
        	// since both are dereferenced without checks.
        	String pkBilltype = vo.getMessagevo().getDesRelation().getPk_billtype();
        	
        	if(!desbilllist.contains(pkBilltype))
        		desbilllist.add(pkBilltype);
        	
        	// The data objects are kept in conversion order, one per target bill, with no
        	// de-duplication.
        	volist.add(vo.getDatavo());
        }
        if(desbilllist.size()==1){
        		return volist.toArray();
        }else{
        	// 目标单据类型不唯一
        	throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0121"));
        }
        

	}

	/**
	 * 
	 * 微服务生单预览
	 * 获取生单预览数据
	 */
	public Object[] previewDesBill_microService(Map<String, Object> map) throws BusinessException {
		// Missing or empty input returns null rather than an empty array, so callers must handle
		// null.
		Object[] billObjs = null;
		// 参数为空时直接返回
		if (map == null || map.size() <= 0) {
			return billObjs;
		}

		List<Map<String,Object>> list = (List<Map<String,Object>>) map.get("messagevo");
		if(list == null || list.size() <= 0) {
			return billObjs;
		}
		
		// The group key is read only from the first message map and is used for the whole request.
		Map<String, Object> dataMap = new FipInterfaceServiceImpl().getPreviewVocherService((String)list.get(0).get("pk_group"), (String)map.get("srcbilltype"), map);
		
		FipMessageVO[][] vos = null;
		if(dataMap == null || dataMap.size() <= 0) {
			return billObjs;
		}
			
		List<String> desbilltype = (List<String>) dataMap.get("desbilltype");
   		vos = (FipMessageVO[][]) dataMap.get("messagevo");
		// If either the message groups or the target types are missing, the method returns null
		// instead of throwing.
		if(vos == null || vos.length <= 0 || desbilltype == null || desbilltype.size() <= 0) {
			return billObjs;
		}
		//多生成规则时,不允许组合预览
		if(desbilltype.size() > 1) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410", "1101704100019"));
		}
		return previewDesBill(vos, desbilltype.get(0));
	}

}
