/*
 * Looks up the metadata entity with the given id and returns the reference model names it
 * declares, split from one semicolon-separated value. A null or empty id, a null entity or a blank
 * name gives null.
 */
package fendetor.pubimpl.fip.formula;

import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.formula.ISearchReferenceService;

public class SearchReferenceServiceImpl implements ISearchReferenceService {

	@Override
	public String[] getRenference(String entityid) throws BusinessException {
		IBean entityBean = null;
		String[] refnames = null;
		String refModelName = null;
		if (entityid != null && !entityid.equals("")) {
			try {
				entityBean = MDBaseQueryFacade.getInstance().getBeanByID(
						entityid);
			} catch (IllegalArgumentException e) {
				if ("9d51c1f7-e9c9-4a25-801a-63eff11926fb".equals(entityid)) {
					throw new BusinessException(NCLangRes4VoTransl
							.getNCLangRes().getStrByID("1017pub_0",
									"01017pub-0120"));
				}
			}
			if (entityBean != null)
				refModelName = entityBean.getRefModelName();
		}

		if (refModelName != null && refModelName.trim().length() > 0) {
			refnames = refModelName.split(";");
		}
		// For this one entity only the first reference name is kept, so a value of "A;B" yields
		// just ["A"].
		if ("37e3adca-e0a0-4dff-82ea-63b335cf5515".equals(entityid)) {
			String[] newRefnames = new String[1];
			newRefnames[0] = refnames[0];
			refnames = newRefnames;
		}
		return refnames;
	}

}
