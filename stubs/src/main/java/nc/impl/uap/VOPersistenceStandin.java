/* Stand-in for the platform's generic VO persistence service: inserts the VO into its table. */
package nc.impl.uap;

import nc.bs.dao.BaseDAO;
import nc.itf.uap.IVOPersistence;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class VOPersistenceStandin implements IVOPersistence {

	@Override
	public String insertVO(SuperVO vo) throws BusinessException {
		return new BaseDAO().insertVO(vo);
	}
}
