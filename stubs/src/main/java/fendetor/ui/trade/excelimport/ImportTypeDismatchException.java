/* Stand-in for the host Excel-import error: the file does not match the scheme. */
package fendetor.ui.trade.excelimport;

public class ImportTypeDismatchException extends Exception {
	private static final long serialVersionUID = 1L;

	public ImportTypeDismatchException(String message) {
		super(message);
	}
}
