/*
 * Generic BaseService that offers enable and disable for a single VO. Each call wraps the VO in a
 * one-element array, calls the batch version in the base class, and returns the first VO in the
 * result, or null when none comes back.
 */
package nc.impl.fip.pfxxsysconf;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.bd.service.ValueObjWithErrLog;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class PfxxSysConfBaseService<T extends SuperVO> extends BaseService<T> {

    public PfxxSysConfBaseService(String MDId) {
        super(MDId);
    }

    public T disableVO(T vo) throws BusinessException {
        ValueObjWithErrLog vowitherror = super.disableVO(new SuperVO[] { vo });
        if (vowitherror.getVos() != null && vowitherror.getVos().length > 0)
            return (T) (vowitherror.getVos()[0]);
        else
            return null;
    }

    public T enableVO(T vo) throws BusinessException {
        ValueObjWithErrLog vowitherror = super.enableVO(new SuperVO[] { vo });
        if (vowitherror.getVos() != null && vowitherror.getVos().length > 0)
            return (T) (vowitherror.getVos()[0]);
        else
            return null;
    }
}
