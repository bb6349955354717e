/* Stand-in for the host Excel-exchange CSV file manager: a file's rows as CSV lines, and back. */
package fendetor.pubitf.trade.excelimport;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ICSVDataFileManager {

	List<String> readData(File file) throws IOException;

	void writeData(File file, List<String> lines) throws IOException;
}
