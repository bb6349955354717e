/* Stand-in for the platform's generic VO persistence service. */
package nc.itf.uap;

import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public interface IVOPersistence {

	String insertVO(SuperVO vo) throws BusinessException;
}
