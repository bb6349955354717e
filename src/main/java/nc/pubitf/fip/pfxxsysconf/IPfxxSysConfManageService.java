/*
 * Declares maintenance calls for external-system configuration. Batch save and copy go through
 * BatchOperateVO, and enable and disable each return the updated PfxxSysConfVO. Organisation
 * arrays are imported under or deleted from a configuration, and a connection test returns a
 * boolean.
 */
package nc.pubitf.fip.pfxxsysconf;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.org.OrgVO;
import nc.vo.pub.BusinessException;

/**
 * 外系统配置维护服务.
 */
public interface IPfxxSysConfManageService {

	BatchOperateVO batchSavePfxxSysConfVO(BatchOperateVO batchVO) throws BusinessException;

	PfxxSysConfVO enableVO(PfxxSysConfVO vo) throws BusinessException;

	PfxxSysConfVO disableVO(PfxxSysConfVO vo) throws BusinessException;

	OrgVO[] importOrgVOS(PfxxSysConfVO vo, OrgVO[] orgvos) throws BusinessException;

	void deleteOrgVO(PfxxSysConfVO confvo, OrgVO[] orgvos) throws BusinessException;

	BatchOperateVO copyPfxxSysConfVO(PfxxSysConfVO sourcevo, BatchOperateVO batchvo) throws BusinessException;

	boolean testConnection(PfxxSysConfVO vo) throws BusinessException;
}
