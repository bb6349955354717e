/*
 * Declares three PfxxSysConfVO lookups: by target system name plus a condition string, by
 * condition alone, and by a single primary key.
 */
package nc.pubitf.fip.pfxxsysconf;

import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.pub.BusinessException;

/**
 * 外系统配置查询服务.
 */
public interface IPfxxSysConfQueryService {

	PfxxSysConfVO[] queryPfxxSysConfVOsByDesSysName(String des_sysname, String condition) throws BusinessException;

	PfxxSysConfVO[] queryPfxxSysConfVOs(String condition) throws BusinessException;

	PfxxSysConfVO queryPfxxSysConfVO(String pk) throws BusinessException;
}
