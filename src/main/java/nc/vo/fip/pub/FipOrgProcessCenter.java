/*
 * Replaces an organisation key with its set-of-book key when the target bill type's registration
 * has a control entity. It tries three book tables in turn and returns the key unchanged if none
 * of them matches.
 */
package nc.vo.fip.pub;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;

/**
 * 组织处理：目标单据按账簿控制时，把账簿换成其所属账簿类型（集团级的组织主键）.
 */
public class FipOrgProcessCenter {

	private static final String[] BOOK_TABLES = { "org_accountingbook", "org_liabilitybook", "org_accbook" };

	public static String getGroupOrgPK(String pk_group, String billtype, String pk_org) throws BusinessException {
		if (pk_org == null)
			return null;
		BillRegisterVO register = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype);
		if (register == null || register.getOrg_ctrl_entity1() == null)
			return pk_org;
		BaseDAO dao = new BaseDAO();
		for (String table : BOOK_TABLES) {
			SQLParameter param = new SQLParameter();
			param.addParam(pk_org);
			// Derives the key column from the table name: "org_accountingbook" gives
			// "pk_accountingbook" and "org_accbook" gives "pk_accbook".
			String pkfield = "pk_" + table.substring("org_".length());
			Object setofbook = dao.executeQuery("select pk_setofbook from " + table + " where " + pkfield + "=?", param,
					new ColumnProcessor());
			// The first table that holds the key wins; the tables after it are not queried.
			if (setofbook != null)
				return setofbook.toString();
		}
		return pk_org;
	}
}
