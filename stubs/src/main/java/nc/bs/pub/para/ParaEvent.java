/* Stand-in for the host's parameter event: a system parameter (SysInitVO) was changed. */
package nc.bs.pub.para;

import nc.bs.businessevent.BusinessEvent;
import nc.vo.pub.para.SysInitVO;

public class ParaEvent extends BusinessEvent {

	public ParaEvent(String sourceID, String eventType, SysInitVO sysinitVO) {
		super(sourceID, eventType, sysinitVO);
	}

	public SysInitVO getSysinitVO() {
		return (SysInitVO) getObject();
	}
}
