/*
 * Serves doc view list calls. Each save, query and copy call creates a new DocViewListBO and
 * delegates to it, so no state is kept between calls. getDocViewListRefInfo reads keys from a
 * parameter map and returns orgEntityId and a possibly replaced pk_setorg1 in a new map.
 */
package nc.impl.fip.docview;

import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nc.itf.fip.docview.IDocViewListService;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IControlOrgFinder;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.pub.BusinessException;

public class DocViewListServiceImpl implements IDocViewListService {
	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException {
		return new DocViewListBO().batchSave(vo);
	}

	public Collection<DocViewListVO> queryByWhere(String condition)
			throws BusinessException {
		return new DocViewListBO().queryByWhere(condition);
	}

	@Override
	public DocViewListVO queryByPK(String pk) throws BusinessException {
		return new DocViewListBO().queryByPK(pk);
	}

	public DocViewListVO[] queryByPKs(String[] pks) throws BusinessException {
		return new DocViewListBO().queryByPKs(pks);
	}

	public void copyDocViews(String pk_docview, String[] orgpks) throws BusinessException {
		(new DocViewListBO()).copyDocViews(pk_docview, orgpks);
	}

	/**
	 * orgEntityId is set only for one specific desdocid when nodeType is "org". It is taken from
	 * the bill register entry for the group and desBilltype, with a fixed default when that gives
	 * nothing; in all other cases it stays null. pk_setorg1 is replaced by the control org pk that
	 * the target bill type's service returns, unless that result is null or empty.
	 */
	public Map<String, Object> getDocViewListRefInfo(
			Map<String, Object> map)
			throws BusinessException {
		String desdocid = (String) map.get("desdocid");
		String nodeType = (String) map.get("nodeType");
		String pkgroup = (String) map.get("pkgroup");
		String desBilltype = (String) map.get("desBilltype");
		String pk_setorg1 = (String) map.get("pk_setorg1");
		String orgEntityId = null;
		if (("37e3adca-e0a0-4dff-82ea-63b335cf5515".equals(desdocid))
				&& ("org".equals(nodeType))) {
			BillRegisterVO registerVO = FipBillRegisterCache.getInstance().getBillRegisterInfo(pkgroup, desBilltype);
			if (registerVO != null) {
				orgEntityId = registerVO.getOrg_entity_id();
			}
			if (orgEntityId == null) {
				orgEntityId = "985be8a4-3a36-4778-8afe-2d8ed3902659";
			}

		}
		// When not merged, the service comes from SagasUtil and receives the group and bill type
		// in a parameter map. In merged mode, the finder comes from FipInterfaceCenter and needs
		// only pk_setorg1. Either way, a missing service keeps the input pk_setorg1.
		if (!NCCEnv.isMerged()) {
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(desBilltype);
			if (destService != null) {
				Map<String, Serializable> params = new HashMap<String, Serializable>();
				params.put("pk_group", pkgroup);
				params.put("billtype", desBilltype);

				String pksetofbook = destService.getControlOrgPKByOrg(params, pk_setorg1);
				if ((pksetofbook != null) && (!"".equals(pksetofbook)))
					pk_setorg1 = pksetofbook;
			}
		}
		else {
			IControlOrgFinder controlOrgFinder = FipInterfaceCenter
					.getControlOrgFinder(pkgroup, desBilltype);
			if (controlOrgFinder != null) {
				String pksetofbook = controlOrgFinder
						.getControlOrgPKByOrg(pk_setorg1);
				if ((pksetofbook != null) && (!"".equals(pksetofbook)))
					pk_setorg1 = pksetofbook;
			}
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("orgEntityId", orgEntityId);
		resultMap.put("pk_setorg1", pk_setorg1);
		return resultMap;
	}
}
