/*
 * Supplies the bill type menu for the attribute configuration node.
 */
package fendetor.pubitf.fip.attconfig;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 实体属性配置节点的单据类型树
 */
public interface IQueryAttConfigTreeService {

	ExtBillTypeVO[] getMenus();
}
