/* Stand-in for the general ledger's source-system query (IDapsystemQryService): reads dap_dapsystem. */
package nc.gl.vouchertools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.vo.gl.vouchertools.DapsystemVO;

import fendetor.pubitf.gl.lightgl.vouchertools.IDapsystemQryService;

public class DapsystemQryStandin implements IDapsystemQryService {

	public Map<String, DapsystemVO> queryAll() throws Exception {
		Map<String, DapsystemVO> map = new HashMap<String, DapsystemVO>();
		Collection<DapsystemVO> vos = new BaseDAO().retrieveAll(DapsystemVO.class);
		for (DapsystemVO vo : vos)
			map.put(vo.getSystypecode(), vo);
		return map;
	}
}
