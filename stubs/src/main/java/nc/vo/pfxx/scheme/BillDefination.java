/* Stand-in for the exchange platform's (PFXX) scheme of a bill type: its records in order. */
package nc.vo.pfxx.scheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillDefination implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Record> records = new ArrayList<>();

	public List<Record> getRecords() {
		return records;
	}
}
