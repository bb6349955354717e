/* Stand-in for the org module's cached liability-book service. */
package nc.pubitf.org.cache;

import nc.vo.pub.BusinessException;

public interface ILiabilityBookPubService_C {

	String queryLiabilityBookIDByLiaCenterIDWithMainLiabilityBook(String pk_liacenter) throws BusinessException;
}
