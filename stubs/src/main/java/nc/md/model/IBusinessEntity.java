/* Stand-in for the host platform's business entity: an entity that maps business interfaces to its attributes. */
package nc.md.model;

import java.util.Map;

public interface IBusinessEntity extends IBean {
	/** Interface attribute name -> entity attribute (the stand-in knows "code" and "name" of the document interface). */
	Map<String, String> getBizInterfaceMapInfo(String interfaceName);
}
