/*
 * Stand-in for the host's .xls and .xlsx file managers: the first sheet's rows as CSV lines, and
 * back; hands on to Apache POI.
 */
package fendetor.bs.trade.excelimport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import fendetor.pubitf.trade.excelimport.IXLSDataFileManager;
import fendetor.pubitf.trade.excelimport.IXLSXDataFileManager;
import fendetor.ui.trade.excelimport.parser.CSVLineParser2;

public class WorkbookDataFileManager implements IXLSDataFileManager, IXLSXDataFileManager {
	private final CSVLineParser2 format = new CSVLineParser2();

	@Override
	public List<String> readData(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook book = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = book.getSheetAt(0);
			for (Row row : sheet) {
				String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
				for (int i = 0; i < cells.length; i++) {
					Cell cell = row.getCell(i);
					cells[i] = cell == null ? "" : formatter.formatCellValue(cell);
				}
				lines.add(format.format(cells));
			}
		}
		return lines;
	}

	@Override
	public void writeData(File file, List<String> lines) throws IOException {
		try (Workbook book = file.getName().toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
				OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet();
			for (int r = 0; r < lines.size(); r++) {
				Row row = sheet.createRow(r);
				String[] cells = format.parse(lines.get(r));
				for (int i = 0; i < cells.length; i++)
					row.createCell(i).setCellValue(cells[i]);
			}
			book.write(out);
		}
	}
}
