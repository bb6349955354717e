/* Stand-in for the host Excel-import result: the areas (tables) read from one file. */
package fendetor.ui.trade.excelimport;

import java.util.ArrayList;
import java.util.List;

public class AreaGroup {
	private final List<DataArea> areas = new ArrayList<>();

	public List<DataArea> getAreas() {
		return areas;
	}
}
