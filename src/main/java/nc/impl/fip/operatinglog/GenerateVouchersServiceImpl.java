/*
 * Generates destination bills from operating-log entries through IGenerateService and records on
 * each generated bill the keys of the log entries it came from. generateVouchers_microService
 * takes map-shaped requests, reloads the log entries by key, fills in their group ids and
 * delegates to generateVouchers.
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.generate.IGenerateService;
import nc.itf.fip.opreatinglog.GenerateVouchersService;
import nc.pubitf.fip.external.IDesBillMessageInfo;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class GenerateVouchersServiceImpl implements GenerateVouchersService{
	@Override
	public Object generateVouchers(List<OperatingLogVO> list,String pk_sumrule) throws BusinessException {
		if(list.isEmpty()) {
			return null;
		}
		// Maps each destination relation id to its log key; when two entries share a destination
		// relation id, the later one wins.
		HashMap<String,String> pkmap = new HashMap<String,String>();
		for (OperatingLogVO operatingLogVO : list) {
			pkmap.put(operatingLogVO.getDes_relationid(), operatingLogVO.getPk_operatinglog());
		}
		IGenerateService ip = NCLocator.getInstance().lookup(IGenerateService.class);
		
		List<FipBillSumRSVO> desvolist = ip.generateDes(list.toArray(new OperatingLogVO[0]), pk_sumrule);

		if(desvolist == null || desvolist.isEmpty()){
			return null;
		}

		Object[] billvos = new Object[desvolist.size()];
		// The first entry's destination bill type is used only in error messages.
		String des_billtype =  list.get(0).getDes_billtype();
		for(int i=0;i<billvos.length;i++){
			FipBillSumRSVO fipBillSumRSVO = desvolist.get(i);
			Object billVO = fipBillSumRSVO.getBillVO();
			billvos[i] = billVO;
			if(billVO!= null){
				// Every non-null generated bill must implement IDesBillMessageInfo, otherwise the
				// whole call fails.
				if(!(billVO instanceof IDesBillMessageInfo)){
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("common","UC000-0000807")+des_billtype+NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0026"));
				}
				if(((IDesBillMessageInfo) billVO).getFipInfo()==null){
					//fipinfo不为空则不操作该字段
					FipRelationInfoVO[] relationvos =  fipBillSumRSVO.getRelationvos();
					ArrayList<String> pklist = new ArrayList<String>();
					if(relationvos != null){
						for (FipRelationInfoVO fipRelationInfoVO : relationvos) {
							// Each relation on a generated bill must match a destination relation
							// id from the input, and one unmatched relation aborts the call: with
							// relations r1 and r2 and only r1 in the input, r2 throws.
							String operatingLogPk = pkmap.get(fipRelationInfoVO.getRelationID());
							if(operatingLogPk == null){
								throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0047"));
							}
							pklist.add(operatingLogPk);
						}
					}else{
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0008"));
					}
					String[] pks = null;
					if(!pklist.isEmpty()){
						pks = pklist.toArray(new String[0]);
					}
					// Reached when the bill has an empty relation array, since no keys were
					// collected.
					if(pks==null){
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("common","UC000-0000807")+des_billtype+NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0026") + "pks is null");
					}
					((IDesBillMessageInfo) billVO).setFipInfo(pks);
				}
			}
		}
		return billvos;
	}

	@Override
	public Object generateVouchers_microService(List<Map<String, Object>> list,String pk_sumrule)
			throws BusinessException {
		if(list == null || list.size()<=0){
			return null;
		}
		Map<String,String> groupIdMap = new HashMap<String,String>();
		List<String> pkList = new ArrayList<String>();
		for (Map<String, Object> map : list) {
			if(map!=null&&map.size()>0){
				groupIdMap.put(map.get("pk_operatinglog").toString(), map.get("groupid") == null ? null : map.get("groupid").toString());
				pkList.add(map.get("pk_operatinglog").toString());
			}
		}
		OperatingLogVO[] vos = new FipOperatingLogBO().queryByPKs(pkList.toArray(new String[0]));
        if(vos!=null && vos.length>0){
        	for(int i =0;i<vos.length;i++){
        		// A missing group id is replaced by the entry's 1-based position in the reloaded
        		// array, e.g. the third returned entry gets "3".
        		vos[i].setGroupid(groupIdMap.get(vos[i].getPk_operatinglog())==null?(i+1)+"":groupIdMap.get(vos[i].getPk_operatinglog()));
        	}
        	// The summary rule argument is not forwarded; null is passed in its place.
        	return this.generateVouchers(Arrays.asList(vos), null);
        }
        // Reached when none of the requested keys exist in storage.
        throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0705"));
	}

}
