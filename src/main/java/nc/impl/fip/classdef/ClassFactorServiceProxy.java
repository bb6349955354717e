/*
 * Loads one class-factor record by primary key through BaseDAO. It casts the retrieved object to
 * ClassFactorVO.
 */
package nc.impl.fip.classdef;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.classdef.IClassFactorService;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.pub.BusinessException;

public class ClassFactorServiceProxy implements IClassFactorService {

	public ClassFactorServiceProxy() {
		super();
	}

	@Override
	public ClassFactorVO queryByPK(String pk) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		return (ClassFactorVO) dao.retrieveByPK(ClassFactorVO.class, pk);
	}

}
