/*
 * Supplies the business unit tree menu and per-source-bill-type column and entity lookups.
 */
package fendetor.pubitf.fip.busiunit;

import nc.vo.fip.pub.ExtBillTypeVO;

/**
 * 业务单元节点的单据类型树
 */
public interface IQueryBusiunitTreeService {

	ExtBillTypeVO[] getMenus();

	String getChangColumn(String srcBilltype);

	String getEntityid(String srcBilltype);
}
