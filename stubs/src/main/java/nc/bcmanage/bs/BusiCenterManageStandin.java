/* Stand-in for the host platform's business centre service: one process, one business centre, the caller's (setting host.bizcenter). */
package nc.bcmanage.bs;

import nc.bcmanage.vo.BusiCenterVO;
import nc.bs.framework.common.InvocationInfoProxy;

public class BusiCenterManageStandin implements IBusiCenterManageService {
	@Override
	public BusiCenterVO[] getBusiCenterVOs() {
		BusiCenterVO vo = new BusiCenterVO();
		vo.setCode(InvocationInfoProxy.getInstance().getBizCenterCode());
		return new BusiCenterVO[] { vo };
	}
}
