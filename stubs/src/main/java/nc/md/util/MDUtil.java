/* Stand-in for the host platform's metadata helpers. */
package nc.md.util;

import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.md.model.type.IType;
import nc.md.model.type.impl.RefType;

public class MDUtil {
	public static boolean isRefType(IType type) {
		return type instanceof RefType;
	}

	/**
	 * The display names along an attribute path ("a.b.c") from the entity, joined by "."; a
	 * part with no attribute keeps its name.
	 */
	public static String ConvertPathToDisplayName(IBean bean, String path) {
		if (path == null)
			return null;
		StringBuilder sb = new StringBuilder();
		IBean current = bean;
		for (String part : path.split("\\.")) {
			if (sb.length() > 0)
				sb.append(".");
			IAttribute found = null;
			if (current != null) {
				for (IAttribute attribute : current.getAttributesOfModel()) {
					if (attribute.getName().equalsIgnoreCase(part)) {
						found = attribute;
						break;
					}
				}
			}
			if (found == null) {
				sb.append(part);
				current = null;
				continue;
			}
			sb.append(found.getDisplayName());
			IType type = found.getDataType();
			current = type instanceof RefType ? ((RefType) type).getRefType() : type instanceof IBean ? (IBean) type : null;
		}
		return sb.toString();
	}
}
