/* Stand-in for the host platform's checked business exception. */
package nc.vo.pub;

public class BusinessException extends Exception {
	private static final long serialVersionUID = 1L;

	private String errorCodeString;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	public String getErrorCodeString() {
		return errorCodeString;
	}

	public void setErrorCodeString(String errorCodeString) {
		this.errorCodeString = errorCodeString;
	}
}
