/*
 * Reacts to a business event whose source ID is "createorg" by collecting the distinct pk_org
 * values from the CreatecorpVO array in the event's CreateOrgInfo. It hands them to
 * FipInitDataService.initSrcDatas with a null first argument, and does nothing for other events,
 * other sources or a null array.
 */
package nc.impl.fip.initdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.bs.businessevent.BusinessEvent;
import nc.bs.businessevent.IBusinessEvent;
import nc.bs.businessevent.IBusinessListener;
import nc.vo.pub.BusinessException;
import nc.vo.sm.createcorp.CreateOrgInfo;
import nc.vo.sm.createcorp.CreatecorpVO;

public class GroupCreateBusinessListener implements IBusinessListener{
	@Override
	public void doAction(IBusinessEvent event) throws BusinessException {
		if(event != null && event instanceof BusinessEvent){
			BusinessEvent busi = (BusinessEvent) event;
			if(busi.getSourceID().equals("createorg")){
				CreateOrgInfo info = (CreateOrgInfo) busi.getObject();
				CreatecorpVO[] ccvos = info.getCreatecorpVOs();
				if(ccvos != null){
					// Maps each pk_org to its funccodes without duplicates; e.g. rows
					// (A,f1),(A,f1),(B,f2) give {A=[f1], B=[f2]}.
					HashMap<String,List<String>> groupmap = new HashMap<String, List<String>>();
					for (CreatecorpVO createcorpVO : ccvos) {
						List<String> list = groupmap.get(createcorpVO.getPk_org());
						if(list == null){
							list = new ArrayList<String>();
							groupmap.put(createcorpVO.getPk_org(), list);
						}
						if(!list.contains(createcorpVO.getFunccode())){
							list.add(createcorpVO.getFunccode());
						}
					}
					// The map is empty only for a zero-length array; repeated pk_org values
					// collapse to one key, so each org is passed once per event.
					if(!groupmap.isEmpty()){
						FipInitDataService.initSrcDatas(null,groupmap.keySet().toArray(new String[0]));
					}
				}
			}
		}
	}
}
