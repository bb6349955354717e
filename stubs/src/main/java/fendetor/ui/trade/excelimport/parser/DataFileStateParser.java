/*
 * Stand-in for the host Excel-import parser: the first line names the item keys of the columns,
 * the following lines are the rows of the head area. A column that is no item of the scheme does
 * not match the scheme.
 */
package fendetor.ui.trade.excelimport.parser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fendetor.ui.trade.excelimport.AreaGroup;
import fendetor.ui.trade.excelimport.DataArea;
import fendetor.ui.trade.excelimport.ImportTypeDismatchException;
import fendetor.ui.trade.excelimport.InputItem;

public class DataFileStateParser {
	private final CSVLineParser2 lineParser;

	public DataFileStateParser(CSVLineParser2 lineParser) {
		this.lineParser = lineParser;
	}

	public AreaGroup parse(String[] lines, List<InputItem> items) throws ImportTypeDismatchException {
		if (lines == null || lines.length == 0)
			return null;
		Set<String> keys = new HashSet<>();
		for (InputItem item : items)
			keys.add(item.getItemKey());
		String[] header = lineParser.parse(lines[0]);
		for (String key : header)
			if (!keys.contains(key))
				throw new ImportTypeDismatchException(key);
		DataArea area = new DataArea(ParserUtil.HEAD, header);
		for (int i = 1; i < lines.length; i++)
			if (!lines[i].trim().isEmpty())
				area.getRows().add(lineParser.parse(lines[i]));
		AreaGroup group = new AreaGroup();
		group.getAreas().add(area);
		return group;
	}
}
