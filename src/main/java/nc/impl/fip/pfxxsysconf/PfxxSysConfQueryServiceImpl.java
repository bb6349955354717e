/*
 * Read-only lookups of pass-through system configuration headers through the metadata persistence
 * query service. The two condition-based queries build a where clause and append the caller's
 * condition after " and " as raw SQL. They convert the returned collection to an array, and they
 * log any failure and rethrow it as a BusinessException. A third method loads one header by
 * primary key with no extra handling.
 */
package nc.impl.fip.pfxxsysconf;

import java.util.Collection;

import nc.bs.logging.Logger;
import nc.md.persist.framework.MDPersistenceService;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfQueryService;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.StringUtils;

public class PfxxSysConfQueryServiceImpl implements IPfxxSysConfQueryService {

    public PfxxSysConfVO[] queryPfxxSysConfVOsByDesSysName(String des_sysname,String condition) throws BusinessException {
        Collection<PfxxSysConfVO> voCollection = null;
        PfxxSysConfVO[] vos = null;
        // 转义单引号后再拼接到SQL中
        String sqlWhere = " fip_pfxxsysconf.des_sysname = '" + (des_sysname == null ? null : des_sysname.replace("'", "''")) + "' ";
        // StringUtils.isEmpty skips both null and empty conditions, leaving only the name filter.
        if(!StringUtils.isEmpty(condition)){
            sqlWhere+=" and "+condition;

        }
        try {
            voCollection = MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByCond(
                    PfxxSysConfVO.class, sqlWhere, true, false);
            // A null collection leaves the result null, while an empty collection gives an empty
            // array.
            if (voCollection != null) {
                vos = voCollection.toArray(new PfxxSysConfVO[0]);
            }
            return vos;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage(), e);
        }
    }

    @Override
    public PfxxSysConfVO[] queryPfxxSysConfVOs(String condition) throws BusinessException {
        Collection<PfxxSysConfVO> voCollection = null;
        PfxxSysConfVO[] vos = null;
        // Starting from 1=1 lets the optional condition always be appended with " and ".
        String sqlWhere = " 1=1 ";
        if(!StringUtils.isEmpty(condition)){
            sqlWhere+=" and "+condition;

        }
        try {
            voCollection = MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByCond(
                    PfxxSysConfVO.class, sqlWhere, true, false);
            if (voCollection != null) {
                vos = voCollection.toArray(new PfxxSysConfVO[0]);
            }
            return vos;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage(), e);
        }
    }

    @Override
    public PfxxSysConfVO queryPfxxSysConfVO(String pk) throws BusinessException {
       return (PfxxSysConfVO) MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByPK(PfxxSysConfVO.class, pk, false);
    }

}
