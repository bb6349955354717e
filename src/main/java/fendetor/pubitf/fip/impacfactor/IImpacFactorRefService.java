/*
 * Declares returning reference info objects linked to one entity id.
 */
package fendetor.pubitf.fip.impacfactor;

import java.util.List;

import nc.vo.bd.ref.RefInfoVO;

/**
 * 数值影响因素参照服务
 */
public interface IImpacFactorRefService {

	List<RefInfoVO> referLinkage(String entityid) throws Exception;
}
