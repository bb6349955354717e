/*
 * Contract for business classification definitions: batch save, query by example, copy definitions
 * from one org to several orgs or to a target bill type, and a display-code check over a batch.
 */
package nc.itf.fip.classdef;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.pub.BusinessException;

/**
 * 业务分类定义服务.
 */
public interface IClassDefService {

	BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;

	ClassDefineVO[] queryByVO(ClassDefineVO qvo) throws BusinessException;

	void copyByOrg(String srcorg, String[] desorg, String[] pk_classdef) throws BusinessException;

	void copyByBill(String desBillType, String[] pk_classdefs) throws BusinessException;

	void checkClassDefDisplaycode(BatchOperateVO vo) throws BusinessException;
}
