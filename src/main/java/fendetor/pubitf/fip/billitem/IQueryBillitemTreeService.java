/*
 * Supplies the bill item tree menu and a lookup by source bill type.
 */
package fendetor.pubitf.fip.billitem;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 单据项目节点的单据类型树
 */
public interface IQueryBillitemTreeService {

	ExtBillTypeVO[] getMenus();

	String getBilltypevo(String src_billtype);
}
