/* Stand-in for the host platform's business centre service. */
package nc.bcmanage.bs;

import nc.bcmanage.vo.BusiCenterVO;

public interface IBusiCenterManageService {
	BusiCenterVO[] getBusiCenterVOs();
}
