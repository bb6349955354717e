/*
 * Saves a configuration, toggles enable state for several keys, and deletes by keys.
 */
package fendetor.pubitf.fip.pfxxsysconf;

import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.pub.BusinessException;

/**
 * 外部交换系统配置的页面服务
 */
public interface IWebPfxxSysConfService {

	PfxxSysConfVO save(PfxxSysConfVO vo) throws BusinessException;

	/**
	 * One boolean applies to every key given.
	 */
	PfxxSysConfVO[] enable(String[] pks, boolean enable) throws BusinessException;

	void delete(String[] pks) throws BusinessException;
}
