/* Stand-in for the host platform's metadata query service (reference information of entities). */
package fendetor.pubitf.platform.meta;

import java.util.Map;

public interface IMetaQueryService {
	/** For each entity id: its reference information ("refpath": the reference model of the entity). */
	Map<String, Map<String, String>> queryRefInfoByClassIds2(String[] classIds);
}
