/* Stand-in for the host platform's single failure of a validation. */
package nc.bs.uif2.validation;

public class ValidationFailure implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final String message;

	public ValidationFailure(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
