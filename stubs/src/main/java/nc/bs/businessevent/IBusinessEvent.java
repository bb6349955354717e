/* Stand-in for the platform's business event: its source and type. */
package nc.bs.businessevent;

public interface IBusinessEvent {

	String getSourceID();

	String getEventType();
}
