/*
 * Maps each template level to a lookup key, a short code and a display label. Lookups by key scan
 * every constant, and an unmatched key, including null, makes all three lookups return null.
 */
package nc.vo.fip.transtemplate.tool;

/**
 * 转换模板级次：全局、集团（账簿类型）、组织（核算账簿）.
 */
public enum TemplateLevelEnum {

	GLOBAL("global", "GLB", "全局"),

	GROUP("group", "GRP", "集团"),

	ORG("org", "ORG", "组织");

	private final String key;

	private final String abbr;

	private final String desc;

	TemplateLevelEnum(String key, String abbr, String desc) {
		this.key = key;
		this.abbr = abbr;
		this.desc = desc;
	}

	public String getKey() {
		return key;
	}

	public static TemplateLevelEnum getEnumByKey(String key) {
		for (TemplateLevelEnum level : values()) {
			// Exact, case-sensitive match, so "GLOBAL" finds nothing and only "global" does.
			if (level.key.equals(key)) {
				return level;
			}
		}
		return null;
	}

	public static String getAbbrByKey(String key) {
		TemplateLevelEnum level = getEnumByKey(key);
		return level == null ? null : level.abbr;
	}

	public static String getDescByKey(String key) {
		TemplateLevelEnum level = getEnumByKey(key);
		return level == null ? null : level.desc;
	}
}
