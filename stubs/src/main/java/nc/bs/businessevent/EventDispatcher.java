/*
 * Stand-in for the platform's event dispatcher. Listeners are registered in the service
 * registries (fip-services.properties, host-services.properties) under the key
 * "event.<source id>.<event type>", its value one or more listener classes separated by
 * commas; each fired event is delivered to them in that order, in the caller's thread.
 */
package nc.bs.businessevent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nc.vo.pub.BusinessException;

public class EventDispatcher {

	private static final Properties REGISTRY = new Properties();

	static {
		for (String name : new String[] { "fip-services.properties", "host-services.properties" }) {
			try (InputStream in = EventDispatcher.class.getClassLoader().getResourceAsStream(name)) {
				if (in != null)
					REGISTRY.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + name, e);
			}
		}
	}

	public static void fireEvent(IBusinessEvent event) throws BusinessException {
		String listeners = REGISTRY.getProperty("event." + event.getSourceID() + "." + event.getEventType());
		if (listeners == null)
			return;
		for (String name : listeners.split(",")) {
			IBusinessListener listener;
			try {
				listener = (IBusinessListener) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new BusinessException("cannot create listener " + name, e);
			}
			listener.doAction(event);
		}
	}

	public static void fireEventSync(IBusinessEvent event) throws BusinessException {
		fireEvent(event);
	}
}
