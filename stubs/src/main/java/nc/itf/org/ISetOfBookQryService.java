/* Stand-in for the org module's set-of-books query service. */
package nc.itf.org;

import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;

public interface ISetOfBookQryService {

	SetOfBookVO querySetOfBookVOByPK(String pk_setofbook) throws BusinessException;

	SetOfBookVO[] queryVOsByPks(String[] pks) throws BusinessException;

	String[] queryVOPksByCondition(String condition) throws BusinessException;

	SetOfBookVO[] queryAllSetOfBookVOS() throws BusinessException;
}
