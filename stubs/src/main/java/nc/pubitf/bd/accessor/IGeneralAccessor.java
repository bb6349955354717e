/* Stand-in for the base-data module's document accessor: finds documents of one entity by key, code or name. */
package nc.pubitf.bd.accessor;

import nc.vo.bd.accessor.IBDData;

public interface IGeneralAccessor {
	IBDData[] getDocbyPks(String[] docPks);

	IBDData getDocByPk(String docPk);

	IBDData getDocByCode(String pk_org, String docCode);

	IBDData[] getDocByCodes(String pk_org, String[] docCodes);

	IBDData[] getDocByNamesWithMainLang(String pk_org, String[] docNames);
}
