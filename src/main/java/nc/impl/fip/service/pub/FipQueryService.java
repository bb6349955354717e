/*
 * Query facade for other systems. Each method creates a new FipQueryBO and passes its arguments
 * straight through, so no state is kept between calls.
 */
package nc.impl.fip.service.pub;

import nc.pubitf.fip.service.IFipQueryService;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

/**
 * 需要对外提供的查询服务 其他系统的调用时尽量调用本服务提供的查询
 */
public class FipQueryService implements IFipQueryService
{
	@Override
	public String[] getUsingFields(String srcBilltype, String desBilltype, String pkGroup, String pkOrg)
			throws BusinessException
	{
		// The third argument is always null here; every other argument is passed in the same
		// order.
		return new FipQueryBO().queryUsingFields(srcBilltype, desBilltype, null, pkGroup, pkOrg);
	}

	public String[] getOperatingBill(String srcSystem, UFDate begindate, UFDate enddate) throws BusinessException
	{
		return new FipQueryBO().getOperatingBill(srcSystem, begindate, enddate);
	}

	public UFBoolean isExistsOperatingBill(String systemcode, String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes) throws BusinessException
	{
		// isDes is handed over unchanged, and the BO decides whether the source or the target side
		// is checked.
		return new FipQueryBO().isExistsOperatingBill(systemcode, billtypecode, pkOrg, begindate, enddate, isDes);
	}

	public String[] queryOperatingBill(String systemcode, String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes) throws BusinessException
	{
		return new FipQueryBO().queryOperatingBill(systemcode, billtypecode, pkOrg, begindate, enddate, isDes);
	}

	public FipBasicRelationVO[] queryOperatingMsg(String systemcode, String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes, String[] fields) throws BusinessException
	{
		// fields limits which columns are filled in the returned relation objects.
		return new FipQueryBO().queryOperatingMsg(systemcode, billtypecode, pkOrg, begindate, enddate, isDes, fields);
	}

	public UFBoolean queryGenerateFlagByBill(String src_billtype) throws BusinessException
	{
		return new FipQueryBO().queryGenerateFlagByBill(src_billtype);
	}

	@Override
	public String[] getBillMappingFields(String src_billtype, String pk_group) throws BusinessException
	{
		return new FipQueryBO().getBillMappingFields(src_billtype, pk_group);
	}

}
