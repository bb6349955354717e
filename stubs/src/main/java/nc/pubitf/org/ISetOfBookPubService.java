/* Stand-in for the org module's public set-of-books service. */
package nc.pubitf.org;

import java.util.HashMap;

import nc.vo.pub.BusinessException;

public interface ISetOfBookPubService {

	HashMap<String, String> querySetOfBookPKNameMap(String[] pks) throws BusinessException;
}
