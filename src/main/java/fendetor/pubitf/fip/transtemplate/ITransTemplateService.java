/*
 * Helpers for the template editor. Head and body data and single cell formulas are converted per
 * group, org and bill types. The first tab name is located from tab names, the target bill type,
 * entities and an attribute. Bill item keys are converted. Per-group flags are read for a bill
 * type.
 */
package fendetor.pubitf.fip.transtemplate;

import java.util.Map;
import java.util.Set;

import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.pub.BusinessException;

/**
 * 转换模板编辑辅助：公式显示翻译、页签定位、分录标志.
 */
public interface ITransTemplateService {

	/**
	 * Returns a map rather than changing valueMap in place.
	 */
	Map<String, String> convertTemplateHeadData(Map<String, String> valueMap, String pk_group, String pk_org,
			String src_billtype, String des_billtype) throws BusinessException;

	TemplateRowVO[] convertTemplateBodyData(TemplateRowVO[] bodyRows, String pk_group, String pk_org,
			String src_billtype, String des_billtype) throws BusinessException;

	String convertCellFormula(String formula, String pk_group, String pk_org, String src_billtype,
			String des_billtype) throws BusinessException;

	/**
	 * Chooses one of the given tab names from the target bill type, entity ids and attribute name.
	 */
	String locateFirstTabName(String[] tabNames, String des_billtype, String entityID, String ownerEntityID,
			String attrName) throws BusinessException;

	Map<String, String> convertBillItemData(Set<String> set, String pk_group, String src_billtype)
			throws BusinessException;

	TeplateIsleachFlags getTeplateIsleachByPkGroupAndDesBilltye(String pk_group, String pk_billtype)
			throws BusinessException;
}
