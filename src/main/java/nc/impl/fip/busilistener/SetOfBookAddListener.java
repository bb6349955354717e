/*
 * Listens for BDCommonEvent events of type "1002" that carry set-of-book VOs. It collects their
 * keys and runs FipInitDataService.initDatas for every group returned by the group query service,
 * paired with those set-of-books. Nothing is initialized when the event carries no set-of-book or
 * the group query returns null.
 */
package nc.impl.fip.busilistener;

import java.util.ArrayList;

import nc.bs.businessevent.IBusinessEvent;
import nc.bs.businessevent.IBusinessListener;
import nc.bs.businessevent.bd.BDCommonEvent;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.initdata.FipInitDataService;
import nc.itf.org.IGroupQryService;
import nc.vo.org.GroupVO;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;

public class SetOfBookAddListener implements IBusinessListener {

	@Override
	public void doAction(IBusinessEvent event) throws BusinessException {
		if (event != null && event instanceof BDCommonEvent && "1002".equals(event.getEventType())) {
			ArrayList<String> setofbooklist = new ArrayList<String>();
			// The payload is cast to Object[]; null entries and objects that are not SetOfBookVO
			// are skipped.
			Object userObject = ((BDCommonEvent) event).getObjs();
			if (userObject != null) {
				Object[] objs = (Object[]) userObject;
				for (Object object : objs) {
					if (object != null && object instanceof SetOfBookVO) {
						setofbooklist.add(((SetOfBookVO) object).getPk_setofbook());
					}
				}
			}
			// The group lookup happens only when at least one set-of-book key was collected.
			if (!setofbooklist.isEmpty()) {
				IGroupQryService ip = (IGroupQryService) NCLocator.getInstance().lookup(IGroupQryService.class);
				GroupVO[] groupVOs = ip.queryAllGroupVOs();
				if (groupVOs != null) {
					// Each group key is copied positionally, so three groups give a three-element
					// pkgroups array.
					String[] pkgroups = new String[groupVOs.length];
					for (int i = 0; i < pkgroups.length; i++) {
						pkgroups[i] = groupVOs[i].getPk_group();
					}
					FipInitDataService.initDatas(pkgroups, setofbooklist.toArray(new String[0]));
				}
			}
		}
		return;
	}

}
