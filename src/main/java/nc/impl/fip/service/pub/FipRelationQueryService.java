/*
 * Implements IFipRelationQueryService by handing each call to a new FipRelationQueryBO, so
 * results, null returns and exceptions are exactly those of that business object. The one method
 * with logic of its own, the single-record queryRelationsBySrc, wraps the record in a one-element
 * array and goes through this class's array overload.
 */
package nc.impl.fip.service.pub;

import java.util.HashMap;
import java.util.Set;

import nc.pubitf.fip.service.IFipRelationQueryService;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * A new business object per call is enough because that class keeps no fields.
 */
public class FipRelationQueryService implements IFipRelationQueryService {

    /**
     * 查询单据在对照表中的记录（目标对源）
     * 
     * @param vo
     * @throws BusinessException
     */
    public FipRelationInfoVO[] queryDesBill(FipRelationInfoVO vo)
            throws BusinessException {
        return new FipRelationQueryBO().queryDesBill(vo);
    }

    /**
     * 查询生成某单据的所有单据（目标单据ID）
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    @Override
    public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO vo)
            throws BusinessException {
        return new FipRelationQueryBO().queryRelationsByDes(vo);
    }

    /**
     * 查询生成某单据的所有单据（源单据ID）
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    public FipBasicRelationVO[] queryRelationsBySrc(FipRelationInfoVO vo)
            throws BusinessException {
        // Routes through the array overload below, so single and batch callers share the
        // summary-group handling.
        return queryRelationsBySrc(new FipRelationInfoVO[] { vo });
    }

    /**
     * 查询生成某单据的源单据
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    public FipRelationInfoVO[] querySrcBill(FipRelationInfoVO vo)
            throws BusinessException {
        return new FipRelationQueryBO().querySrcBill(vo);
    }

    /**
     * 判断VO的所生成的目的单据的状态 参数说明： 源单据VO[] 要生成的目的单据类型[行对应目的单据类型，列对应源单据VO] 返回值：多组是否
     * 
     * @throws BusinessException
     */
    public UFBoolean[][] queryDesBillState(FipRelationInfoVO[] srcvos,
            String[] des_billtype) throws BusinessException {
        // Bill types are passed positionally; each one becomes one row of the returned grid.
        return new FipRelationQueryBO().queryDesBillState(srcvos, des_billtype);
    }

    /**
     * 判断VO是否可以回滚 参数说明： 源单据VO[] 要生成的目的单据类型
     * [行对应目的单据类型，列对应源单据VO](指定目的单据也没有意义了，因为模板一样，回滚的目的单据只有一张) 返回值：多组是否
     * 
     * @throws BusinessException
     */
    public UFBoolean[][] queryRollbackFlag(FipRelationInfoVO[] srcvos,
            String[] desBilltype) throws BusinessException {
        return new FipRelationQueryBO().queryRollbackFlag(srcvos, desBilltype);
    }

    public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO[] vos)
            throws BusinessException {
        return new FipRelationQueryBO().queryRelationsByDes(vos);
    }

    @Override
    public FipBasicRelationVO[] queryRelationsBySrc(FipRelationInfoVO[] vos)
            throws BusinessException {
        return new FipRelationQueryBO().queryRelationsBySrc(vos);
    }

    /**
     * 根据目标单据在对照表中查找 源单据主号 <目标单据PK,源单据主号集合>
     * 
     * @throws BusinessException
     */
    public HashMap<String, Set<String>> querySrcBillCodeByDesPKs(String[] pks)
            throws BusinessException {
        // Null input gives null; otherwise a map that may be empty.
        return new FipRelationQueryBO().querySrcBillCodeByDesPKs(pks);
    }
}
