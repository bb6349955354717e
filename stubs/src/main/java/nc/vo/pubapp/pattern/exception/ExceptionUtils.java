/* Stand-in for the host platform's exception helpers: wrap into, or unwrap to, business exceptions. */
package nc.vo.pubapp.pattern.exception;

import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

public class ExceptionUtils {
	public static void wrappException(Exception e) {
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		throw new BusinessRuntimeException(e.getMessage(), e);
	}

	public static void wrappBusinessException(String message) {
		throw new BusinessRuntimeException(message);
	}

	public static void wrappBusinessException(String message, Throwable cause) {
		throw new BusinessRuntimeException(message, cause);
	}

	public static void wrapBusinessException(String message, Throwable cause) {
		wrappBusinessException(message, cause);
	}

	/** Throws the business exception that the given one is, or carries. */
	public static void marsh(Throwable e) throws BusinessException {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof BusinessException)
				throw (BusinessException) t;
		}
		throw new BusinessException(e.getMessage(), e);
	}
}
