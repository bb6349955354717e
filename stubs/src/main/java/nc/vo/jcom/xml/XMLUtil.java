/* Stand-in for the host platform's DOM helper: a named child element, and the text of a node. */
package nc.vo.jcom.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

	public static Node getChildNodeOf(Node node, String name) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName()))
				return children.item(i);
		}
		return null;
	}

	public static String getValueOf(Node node) {
		return node.getTextContent();
	}
}
