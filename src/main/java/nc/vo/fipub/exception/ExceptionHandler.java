/*
 * Logs the exception under the caller's class name, then returns it or its direct cause if either
 * is a BusinessException, and otherwise a new one wrapping it.
 */
package nc.vo.fipub.exception;

import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

/**
 * 异常统一处理：记日志，业务异常原样返回，其余包装成业务异常.
 */
public class ExceptionHandler {

	public static BusinessException handleException(Class<?> clazz, Exception ex) {
		Logger.error(clazz.getName() + ": " + ex.getMessage(), ex);
		if (ex instanceof BusinessException) {
			return (BusinessException) ex;
		}
		// Only one level of cause is checked; a deeper BusinessException gets wrapped.
		Throwable cause = ex.getCause();
		if (cause instanceof BusinessException) {
			return (BusinessException) cause;
		}
		return new BusinessException(ex.getMessage(), ex);
	}
}
