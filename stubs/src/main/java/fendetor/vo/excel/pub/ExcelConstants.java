/* Stand-in for the host Excel-exchange constants: the directory for uploaded files. */
package fendetor.vo.excel.pub;

import java.io.File;

public class ExcelConstants {

	public static final String EXCEL_TEMP_PATHS = System.getProperty("java.io.tmpdir") + File.separator + "exceltemp";
}
