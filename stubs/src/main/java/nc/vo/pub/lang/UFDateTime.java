/* Stand-in for the host platform's date-time value, written as yyyy-MM-dd HH:mm:ss. */
package nc.vo.pub.lang;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class UFDateTime implements java.io.Serializable, Comparable<UFDateTime> {
	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final LocalDateTime time;

	public UFDateTime() {
		this(System.currentTimeMillis());
	}

	public UFDateTime(long millis) {
		this.time = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDateTime().withNano(0);
	}

	public UFDateTime(java.util.Date date) {
		this(date.getTime());
	}

	/** Takes "yyyy-MM-dd HH:mm:ss" (a date alone means its midnight). */
	public UFDateTime(String text) {
		String t = text.trim();
		this.time = t.length() <= 10 ? java.time.LocalDate.parse(t).atStartOfDay()
				: LocalDateTime.parse(t.substring(0, 19), FORMAT);
	}

	@Override
	public int compareTo(UFDateTime o) {
		return time.compareTo(o.time);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UFDateTime && ((UFDateTime) o).time.equals(time);
	}

	@Override
	public int hashCode() {
		return time.hashCode();
	}

	@Override
	public String toString() {
		return time.format(FORMAT);
	}
}
