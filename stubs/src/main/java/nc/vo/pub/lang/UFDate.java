/* Stand-in for the host platform's date value, written as yyyy-MM-dd. */
package nc.vo.pub.lang;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public final class UFDate implements java.io.Serializable, Comparable<UFDate> {
	private static final long serialVersionUID = 1L;

	private final LocalDate date;

	/** Today. */
	public UFDate(boolean today) {
		this(System.currentTimeMillis());
	}

	public UFDate(long millis) {
		this.date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public UFDate(java.util.Date date) {
		this(date.getTime());
	}

	/** Takes "yyyy-MM-dd", with or without a time after it. */
	public UFDate(String text) {
		this.date = LocalDate.parse(text.trim().substring(0, 10));
	}

	public int getLocalYear() {
		return date.getYear();
	}

	public String toLocalString() {
		return toString();
	}

	public String toStdString() {
		return toString();
	}

	@Override
	public int compareTo(UFDate o) {
		return date.compareTo(o.date);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UFDate && ((UFDate) o).date.equals(date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		return date.toString();
	}
}
