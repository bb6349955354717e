/* Stand-in for the base-data module's accessor of an entity that has no documents: finds nothing. */
package nc.vo.bd.accessor;

import nc.pubitf.bd.accessor.IGeneralAccessor;

public class NullGeneralAccessor implements IGeneralAccessor {
	private static final NullGeneralAccessor INSTANCE = new NullGeneralAccessor();

	public static NullGeneralAccessor getInstance() {
		return INSTANCE;
	}

	@Override
	public IBDData[] getDocbyPks(String[] docPks) {
		return null;
	}

	@Override
	public IBDData getDocByPk(String docPk) {
		return null;
	}

	@Override
	public IBDData getDocByCode(String pk_org, String docCode) {
		return null;
	}

	@Override
	public IBDData[] getDocByCodes(String pk_org, String[] docCodes) {
		return null;
	}

	@Override
	public IBDData[] getDocByNamesWithMainLang(String pk_org, String[] docNames) {
		return null;
	}
}
