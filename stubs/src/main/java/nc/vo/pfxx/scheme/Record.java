/* Stand-in for the exchange platform's (PFXX) scheme record: "head" or a body, with its fields. */
package nc.vo.pfxx.scheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String type;
	private final List<Field> fields = new ArrayList<>();

	public Record(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public List<Field> getFields() {
		return fields;
	}
}
