/* Stand-in for the host platform's metadata persistence: saves and deletes a bill (head with its children). */
package nc.md.persist.framework;

import nc.md.model.MetaDataException;

public interface IMDPersistenceService {
	String saveBill(Object bill) throws MetaDataException;

	void deleteBillFromDB(Object bills) throws MetaDataException;
}
