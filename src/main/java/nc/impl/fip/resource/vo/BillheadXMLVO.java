/*
 * Stores header items in an insertion-ordered map keyed by item code, with the list of body rows
 * placed under the key bodies.
 */
package nc.impl.fip.resource.vo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 外部交换报文的单据表头：表头项目按编码保存，表体为 bodies
 */
public class BillheadXMLVO extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public void setBodies(List<ItemXMLVO> bodies) {
		put("bodies", bodies);
	}
}
