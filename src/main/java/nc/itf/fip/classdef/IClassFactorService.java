/*
 * Contract that loads a single classification factor by primary key.
 */
package nc.itf.fip.classdef;

import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.pub.BusinessException;

/**
 * 业务分类要素服务.
 */
public interface IClassFactorService {

	ClassFactorVO queryByPK(String pk) throws BusinessException;
}
