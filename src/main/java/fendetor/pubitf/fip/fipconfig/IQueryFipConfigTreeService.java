/*
 * Supplies the parameter node's bill type menu and a per-group, per-source-type boolean check.
 */
package fendetor.pubitf.fip.fipconfig;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 会计平台参数节点的单据类型树
 */
public interface IQueryFipConfigTreeService {

	ExtBillTypeVO[] getMenus();

	boolean issumboolean(String pk_group, String src_billtype);
}
