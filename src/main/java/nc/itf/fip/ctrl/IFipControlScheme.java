/*
 * Contract for control schemes: save an array and query by example, both returning VOs.
 */
package nc.itf.fip.ctrl;

import nc.vo.fip.ctrl.ControlSchemeVO;
import nc.vo.pub.BusinessException;

/**
 * 控制方案服务.
 */
public interface IFipControlScheme {

	ControlSchemeVO[] save(ControlSchemeVO[] vos) throws BusinessException;

	ControlSchemeVO[] queryByVO(ControlSchemeVO qvo) throws BusinessException;
}
