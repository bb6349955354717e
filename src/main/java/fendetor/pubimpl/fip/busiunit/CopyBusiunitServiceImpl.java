/*
 * Saves every given organisation-rule record as a new record in one batch call to the
 * organisation-rule service; a null or empty array does nothing.
 */
package fendetor.pubimpl.fip.busiunit;

import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.orgrule.IOrgRuleService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.busiunit.ICopyBusiunitService;

public class CopyBusiunitServiceImpl implements ICopyBusiunitService {
	@Override
	public void orgruleCopy(OrgRuleVO[] vos) throws BusinessException {
		if (vos == null || vos.length == 0)
			return;
		ArrayList<OrgRuleVO> addvos = new ArrayList<OrgRuleVO>();
		for (OrgRuleVO orgRuleVO : vos) {
			addvos.add(orgRuleVO);
		}
		// All records go into the add list only, so the batch asks for no updates or deletions.
		BatchOperateVO batchvo = new BatchOperateVO();
		batchvo.setAddObjs(addvos.toArray());
		IOrgRuleService ip = NCLocator.getInstance().lookup(IOrgRuleService.class);
		ip.batchSave(batchvo);
	}

}
