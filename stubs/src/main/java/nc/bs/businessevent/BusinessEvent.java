/* Stand-in for the platform's plain business event: source, type and the object it carries. */
package nc.bs.businessevent;

public class BusinessEvent implements IBusinessEvent {

	private final String sourceID;
	private final String eventType;
	private final Object object;

	public BusinessEvent(String sourceID, String eventType, Object object) {
		this.sourceID = sourceID;
		this.eventType = eventType;
		this.object = object;
	}

	public String getSourceID() {
		return sourceID;
	}

	public String getEventType() {
		return eventType;
	}

	public Object getObject() {
		return object;
	}
}
