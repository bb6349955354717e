/* Stand-in for the host Excel-import line format: one CSV line (quotes double a quote) to and from its cells. */
package fendetor.ui.trade.excelimport.parser;

import java.util.ArrayList;
import java.util.List;

public class CSVLineParser2 {

	public String[] parse(String line) {
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString());
		return cells.toArray(new String[0]);
	}

	public String format(String[] cells) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			String v = cells[i] == null ? "" : cells[i];
			if (i > 0)
				line.append(',');
			if (v.contains(",") || v.contains("\"") || v.contains("\n"))
				v = '"' + v.replace("\"", "\"\"") + '"';
			line.append(v);
		}
		return line.toString();
	}
}
