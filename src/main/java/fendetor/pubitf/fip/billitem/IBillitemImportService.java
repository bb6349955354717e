/*
 * Declares importing bill items for one bill type key.
 */
package fendetor.pubitf.fip.billitem;

import nc.vo.pub.BusinessException;

/**
 * 从外部交换方案导入单据项目
 */
public interface IBillitemImportService {

	void importPFXX(String pk_billtype) throws BusinessException;
}
