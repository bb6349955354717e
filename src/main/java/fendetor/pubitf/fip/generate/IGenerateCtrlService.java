/*
 * Reads generation rules per target bill type and reads or saves control scheme objects, singly or
 * as a batch list.
 */
package fendetor.pubitf.fip.generate;

import java.util.List;

import nc.vo.fip.ctrl.ControlSchemeVO;
import nc.vo.pub.BusinessException;

/**
 * 生成控制方案：目标单据保存时的控制规则（每条规则一位Y/N）。
 */
public interface IGenerateCtrlService {

	/**
	 * Returns one string per rule.
	 */
	String[] getGenerateRule(String desbilltype) throws BusinessException;

	String getCheckedData(ControlSchemeVO vo) throws BusinessException;

	String saveSchemaid(ControlSchemeVO vo) throws BusinessException;

	void batchSaveSchemaid(List<ControlSchemeVO> controlSchemeVOs) throws BusinessException;

}
