/* Stand-in for the platform's module query service: all modules of dap_dapsystem. */
package nc.itf.uap.bbd.func;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.ModuleVO;

public class ModuleQueryServiceStandin implements IModuleQueryService {

	@SuppressWarnings("unchecked")
	@Override
	public ModuleVO[] getAllModules() throws BusinessException {
		Collection<ModuleVO> c = new BaseDAO().retrieveByClause(ModuleVO.class, "1=1", "systypecode");
		return c.toArray(new ModuleVO[0]);
	}
}
