/*
 * Returns bill items grouped by outer key and then by inner key, each mapping to a list of ExItem.
 */
package fendetor.pubitf.fip.transtemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nc.vo.pub.BusinessException;

import fendetor.dto.fip.transtemplate.ExItem;

/**
 * 模板编辑用的单据项目（按表头、表体、表尾实体）.
 */
public interface ITransTemplateBillItemQryService {

	Map<String, HashMap<String, ArrayList<ExItem>>> rebuildUIByBilltype(String pk_billtype) throws BusinessException;
}
