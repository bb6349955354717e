/*
 * Stand-in for the host platform's JSON-to-XML converter: the object's JSON becomes XML under the
 * root <ufinterface>, one element per key; the entries of a list become <item> elements.
 */
package nc.vo.jsonxml.util;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class JsonXmlUtil {

	public static String JsonToXml(Object obj) {
		StringBuilder sb = new StringBuilder("<ufinterface>");
		append(sb, JSON.toJSON(obj));
		return sb.append("</ufinterface>").toString();
	}

	private static void append(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append('<').append(e.getKey()).append('>');
				append(sb, e.getValue());
				sb.append("</").append(e.getKey()).append('>');
			}
		} else if (value instanceof List) {
			for (Object item : (List<?>) value) {
				sb.append("<item>");
				append(sb, item);
				sb.append("</item>");
			}
		} else if (value != null) {
			sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
	}
}
