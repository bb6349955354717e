/*
 * Declares registering a bill item; it may throw any checked exception.
 */
package fendetor.pubitf.fip.billitem;

import nc.vo.fip.billitem.BillItemVO;

/**
 * 注册XML导入的外部单据类型
 */
public interface IBillitemXmlRegistService {

	void xmlAutoregis(BillItemVO billItemVO) throws Exception;
}
