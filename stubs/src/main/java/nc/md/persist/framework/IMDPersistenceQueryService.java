/* Stand-in for the host platform's metadata persistence query service: reads VOs or bills (head + body rows). */
package nc.md.persist.framework;

import java.util.Collection;
import java.util.Map;

import nc.md.model.MetaDataException;

@SuppressWarnings("rawtypes")
public interface IMDPersistenceQueryService {
	Collection queryBillOfVOByCond(Class voClass, String condition, boolean lazyLoad) throws MetaDataException;

	Collection queryBillOfVOByCond(Class voClass, String condition, boolean lazyLoad, boolean withDr)
			throws MetaDataException;

	Collection queryBillOfVOByCond(Class voClass, String condition, boolean lazyLoad, String[] headFields,
			Map<String, String[]> childFields) throws MetaDataException;

	Object queryBillOfVOByPK(Class voClass, String pk, boolean lazyLoad) throws MetaDataException;

	Collection queryBillOfVOByPKs(Class voClass, String[] pks, boolean lazyLoad) throws MetaDataException;
}
