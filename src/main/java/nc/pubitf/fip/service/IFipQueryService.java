/*
 * Declares queries over platform settings and operating records. They cover using fields per
 * source and target bill type, operating bill keys by system and date range, and an existence
 * check and message lookup filtered by an isDes flag. There are also per-bill-type generation
 * flags and mapping fields.
 */
package nc.pubitf.fip.service;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

/**
 * 会计平台对外提供的查询服务.
 */
public interface IFipQueryService {

	public String[] getUsingFields(String srcBilltype, String desBilltype, String pkGroup, String pkOrg)
			throws BusinessException;

	/**
	 * The date range is given as two UFDate bounds together with a source system code.
	 */
	public String[] getOperatingBill(String srcSystem, UFDate begindate, UFDate enddate) throws BusinessException;

	/**
	 * isExistsOperatingBill, queryOperatingBill and queryOperatingMsg share the same six filter
	 * arguments; queryOperatingMsg adds a fields array that selects the values returned.
	 */
	public UFBoolean isExistsOperatingBill(String systemcode, String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes) throws BusinessException;

	public String[] queryOperatingBill(String systemcode, String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes) throws BusinessException;

	public FipBasicRelationVO[] queryOperatingMsg(String systemcode, String billtypecode, String pkOrg,
			UFDate begindate, UFDate enddate, UFBoolean isDes, String[] fields) throws BusinessException;

	public UFBoolean queryGenerateFlagByBill(String src_billtype) throws BusinessException;

	public String[] getBillMappingFields(String src_billtype, String pk_group) throws BusinessException;
}
