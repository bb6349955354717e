/* Stand-in for the base-data module's common event: the documents an insert/update/delete touched. */
package nc.bs.businessevent.bd;

import nc.bs.businessevent.BusinessEvent;

public class BDCommonEvent extends BusinessEvent {

	public BDCommonEvent(String sourceID, String eventType, Object[] objs) {
		super(sourceID, eventType, objs);
	}

	public Object[] getObjs() {
		return (Object[]) getObject();
	}
}
