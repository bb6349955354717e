/*
 * Finds the registration of a target bill type for a group in FipBillRegisterCache and returns one
 * of three entity IDs from it. Each method does its own cache lookup and returns null when there
 * is no registration.
 */
package nc.vo.fip.pub;

import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;

/**
 * 目标单据注册信息：分类、控制组织（账簿）、组织各用哪个实体。
 */
public class DesBillRegInfo {

	public static String getClassEntityID(String pk_group, String des_billtype) throws BusinessException {
		BillRegisterVO vo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, des_billtype);
		return vo == null ? null : vo.getClass_entity_id();
	}

	/**
	 * Returns org_ctrl_entity1; FipOrgProcessCenter takes a non-null value as the cue to map
	 * organisation keys to set-of-book keys.
	 */
	public static String getBookEntityID(String pk_group, String des_billtype) throws BusinessException {
		BillRegisterVO vo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, des_billtype);
		return vo == null ? null : vo.getOrg_ctrl_entity1();
	}

	public static String getOrgEntityID(String pk_group, String des_billtype) throws BusinessException {
		BillRegisterVO vo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, des_billtype);
		return vo == null ? null : vo.getOrg_entity_id();
	}
}
