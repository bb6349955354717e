/* Stand-in for the host's failure of an initial-data hook. */
package nc.bs.pub;

public class InitDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public InitDataException(String message) {
		super(message);
	}
}
