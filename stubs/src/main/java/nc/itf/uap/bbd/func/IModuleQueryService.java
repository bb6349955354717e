/* Stand-in for the platform's module query service. */
package nc.itf.uap.bbd.func;

import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.ModuleVO;

public interface IModuleQueryService {

	ModuleVO[] getAllModules() throws BusinessException;
}
