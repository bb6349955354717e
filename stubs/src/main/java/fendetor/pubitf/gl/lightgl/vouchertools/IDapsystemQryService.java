/* Stand-in for the general ledger's source-system query: all rows of dap_dapsystem by code. */
package fendetor.pubitf.gl.lightgl.vouchertools;

import java.util.Map;

import nc.vo.gl.vouchertools.DapsystemVO;

public interface IDapsystemQryService {

	Map<String, DapsystemVO> queryAll() throws Exception;
}
