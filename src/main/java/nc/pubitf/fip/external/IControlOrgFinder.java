/*
 * Maps an organisation primary key to the primary key of its controlling organisation.
 */
package nc.pubitf.fip.external;

import nc.vo.pub.BusinessException;

/**
 * 目标系统按组织找其控制组织（如账簿的财务核算账簿）。
 */
public interface IControlOrgFinder {

	String getControlOrgPKByOrg(String pk_org) throws BusinessException;

}
