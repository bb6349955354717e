/*
 * Supplies the organization rule tree menu and a changed-column lookup.
 */
package fendetor.pubitf.fip.orgrule;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 组织级规则节点的单据类型树
 */
public interface IQueryOrgruleTreeService {

	ExtBillTypeVO[] getMenus();

	String getChangColumn(String srcBilltype);
}
