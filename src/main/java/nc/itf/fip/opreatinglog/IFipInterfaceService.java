/*
 * Contract for reading what a bill type registered, per group and bill type. This covers a
 * voucher-preview result and source-bill link info built from a data map, the query-panel
 * registration and the voucher processing class name. It also returns query SQL built from a query
 * class and query-tree data.
 */
package nc.itf.fip.opreatinglog;

import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;
import java.util.Map;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;

/**
 * 按单据类型取各注册接口的信息.
 */
public interface IFipInterfaceService {

	Map<String, Object> getPreviewVocherService(String pk_group, String billtype, Map<String, Object> dataMap) throws BusinessException;

	Map<String, String> getLinkSrcBillService(String pk_group, String billtype, Map<String, Object> dataMap) throws BusinessException;

	BillRegisterVO getQueryPanel(String pk_group, String billtype) throws BusinessException;

	Map<String, String> getQuerySQL(String queryClass, String defBilltype, String defModuleCode, QueryTreeFormatVO queryData) throws BusinessException;

	String getVoucherProcessClass(String pk_group, String billtype) throws BusinessException;
}
