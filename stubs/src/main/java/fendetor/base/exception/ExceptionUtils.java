/* Stand-in for the host platform's exception helper: wraps a checked exception into a runtime one. */
package fendetor.base.exception;

import nc.vo.pub.BusinessRuntimeException;

public class ExceptionUtils {
	public static void wrapBusinessException(String message, Throwable cause) {
		throw new BusinessRuntimeException(message, cause);
	}
}
