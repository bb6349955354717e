/* Stand-in for the host's unchecked data-access error. */
package uap.distribution.dao;

public class DAORuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DAORuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
