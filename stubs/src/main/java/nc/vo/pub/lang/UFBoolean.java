/* Stand-in for the host platform's boolean value, stored as 'Y'/'N'. */
package nc.vo.pub.lang;

public final class UFBoolean implements java.io.Serializable, Comparable<UFBoolean> {
	private static final long serialVersionUID = 1L;

	public static final UFBoolean TRUE = new UFBoolean(true);
	public static final UFBoolean FALSE = new UFBoolean(false);

	private final boolean value;

	private UFBoolean(boolean value) {
		this.value = value;
	}

	public static UFBoolean valueOf(boolean value) {
		return value ? TRUE : FALSE;
	}

	public static UFBoolean valueOf(String value) {
		if (value == null)
			return FALSE;
		String v = value.trim();
		return valueOf(v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true") || v.equals("1"));
	}

	public boolean booleanValue() {
		return value;
	}

	@Override
	public int compareTo(UFBoolean o) {
		return Boolean.compare(value, o.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UFBoolean && ((UFBoolean) o).value == value;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(value);
	}

	@Override
	public String toString() {
		return value ? "Y" : "N";
	}
}
