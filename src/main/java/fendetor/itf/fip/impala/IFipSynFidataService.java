/*
 * Declares the call that logs relation ids with an operation type constant.
 */
package fendetor.itf.fip.impala;

import nc.vo.pub.BusinessException;

/**
 * 会计平台数据同步到财务数据平台的日志
 */
public interface IFipSynFidataService {

	void synFidatalog(String[] relationids, Integer operatetype) throws BusinessException;
}
