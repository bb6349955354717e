/* Stand-in for the org module's book query service: reads org_accbook. */
package nc.itf.org;

import nc.vo.org.AccbookVO;
import nc.vo.pub.BusinessException;

public class AccBookQryStandin implements IAccBookQryService {
	@Override
	public AccbookVO[] queryVOsByPks(String[] pks) throws BusinessException {
		return OrgQryStandin.byIn(AccbookVO.class, "pk_accbook", pks);
	}

	@Override
	public String[] queryVOPksByCondition(String pk_group, String condition, String orderBy) throws BusinessException {
		return OrgQryStandin.pks("select pk_accbook from org_accbook where " + condition);
	}
}
