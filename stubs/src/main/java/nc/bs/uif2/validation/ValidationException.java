/* Stand-in for the host platform's validation exception: the failures a validation found. */
package nc.bs.uif2.validation;

import java.util.ArrayList;
import java.util.List;

import nc.vo.pub.BusinessException;

public class ValidationException extends BusinessException {
	private static final long serialVersionUID = 1L;

	private final List<ValidationFailure> failures = new ArrayList<ValidationFailure>();

	public ValidationException() {
		super();
	}

	public void addValidationFailure(ValidationFailure failure) {
		failures.add(failure);
	}

	public List<ValidationFailure> getFailures() {
		return failures;
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		for (ValidationFailure f : failures)
			sb.append(sb.length() > 0 ? "\n" : "").append(f.getMessage());
		return sb.toString();
	}
}
