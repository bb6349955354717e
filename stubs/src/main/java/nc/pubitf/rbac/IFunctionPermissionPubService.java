/* Stand-in for the host's function permission service. */
package nc.pubitf.rbac;

import java.util.List;
import java.util.Map;

import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.ResponsibilityVO;

public interface IFunctionPermissionPubService {

	/** The responsibilities of the group that hold each of the function codes, by function code. */
	Map<String, List<ResponsibilityVO>> getResponsibilitiesByFuncode(String[] funcodes, String pk_group)
			throws BusinessException;
}
