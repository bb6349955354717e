/* Stand-in for the host's .csv file manager: the file's lines (UTF-8), and back. */
package fendetor.bs.trade.excelimport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import fendetor.pubitf.trade.excelimport.ICSVDataFileManager;

public class CSVDataFileManager implements ICSVDataFileManager {

	@Override
	public List<String> readData(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	@Override
	public void writeData(File file, List<String> lines) throws IOException {
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}
}
