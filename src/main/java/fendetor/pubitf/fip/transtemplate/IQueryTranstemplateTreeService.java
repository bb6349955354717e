/*
 * Supplies the template tree menu, unfiltered or by a type string.
 */
package fendetor.pubitf.fip.transtemplate;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 转换模板节点的系统及单据类型树.
 */
public interface IQueryTranstemplateTreeService {

	ExtBillTypeVO[] getMenus();

	ExtBillTypeVO[] getMenusByType(String type);
}
