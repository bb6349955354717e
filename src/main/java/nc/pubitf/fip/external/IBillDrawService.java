/*
 * Batched extraction of source bills: a condition is set, then hasNext and next step through
 * collections of FipBaseMessageVO.
 */
package nc.pubitf.fip.external;

import java.util.Collection;

import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.pub.BusinessException;

/**
 * 来源单据抽取服务：按条件分批取来源单据。
 */
public interface IBillDrawService {

	void setQueryCondition(Object condition) throws BusinessException;

	boolean hasNext() throws BusinessException;

	Collection<FipBaseMessageVO> next() throws BusinessException;

}
