/* Stand-in for the host platform's validator of an object about to be saved. */
package nc.bs.uif2.validation;

public interface IValidationService {
	void validate(Object obj) throws ValidationException;
}
