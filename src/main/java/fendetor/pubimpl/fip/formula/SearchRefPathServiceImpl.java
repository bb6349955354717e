/*
 * Resolves the script path of a reference. The given id is matched against the name column of
 * bd_refinfo, and the stored refpath is wrapped as a root-relative script path, so a refpath of
 * ui/ref/x becomes /ui/ref/x.js.
 */
package fendetor.pubimpl.fip.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import fendetor.pubitf.fip.formula.ISearchRefPathService;

public class SearchRefPathServiceImpl implements ISearchRefPathService {

	@Override
	public String getRenfPath(String entityid) throws BusinessException {
		String querysql = "select  refpath  from  bd_refinfo  where name =?";
		SQLParameter param = new SQLParameter();
		param.addParam(entityid);
		String tempurl = "";
		String resulturl = "";
		try {
			tempurl = (String) new BaseDAO().executeQuery(querysql, param,
					new ColumnProcessor());
		} catch (BusinessException e) {
			ExceptionUtils.wrappException(e);
		}
		// When the lookup gives null, the method returns null rather than building "/null.js".
		if (tempurl == null) {
			return null;
		}
		resulturl = "/" + tempurl + ".js";
		return resulturl;
	}

}
