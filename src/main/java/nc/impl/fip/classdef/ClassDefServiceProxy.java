/*
 * Implements the class-definition service by handing every call to a new ClassDefBO. No state
 * carries over between calls. Saving, querying, copying and the display-code check are all carried
 * out by that BO.
 */
package nc.impl.fip.classdef;

import nc.itf.fip.classdef.IClassDefService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.pub.BusinessException;

public class ClassDefServiceProxy implements IClassDefService {

	public ClassDefServiceProxy() {
		super();
	}

	public BatchOperateVO batchSave(BatchOperateVO vo)
			throws BusinessException {
		// A fresh BO per call means each call starts from a newly constructed ClassDefBO.
		ClassDefBO bo = new ClassDefBO();
		return bo.batchSave(vo);
	}

	public ClassDefineVO[] queryByVO(ClassDefineVO qvo)
			throws BusinessException {
		ClassDefBO bo = new ClassDefBO();
		return bo.queryByVO(qvo);
	}

	@Override
	public void copyByOrg(String srcorg, String[] desorg, String[] pk_classdef)
			throws BusinessException {
		ClassDefBO bo = new ClassDefBO();
		bo.copyByOrg(srcorg, desorg, pk_classdef);
	}

	@Override
	public void copyByBill(String desBillType, String[] pk_classdefs)
			throws BusinessException {
		ClassDefBO bo = new ClassDefBO();
		bo.copyByBill(desBillType, pk_classdefs);
	}

	public void checkClassDefDisplaycode(BatchOperateVO vo)
			throws BusinessException {
		ClassDefBO bo = new ClassDefBO();
		bo.checkClassDefDisplaycode(vo);
	}

}
