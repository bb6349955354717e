/* Stand-in for the host platform's time-of-day value, written as HH:mm:ss. */
package nc.vo.pub.lang;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

public final class UFTime implements java.io.Serializable, Comparable<UFTime> {
	private static final long serialVersionUID = 1L;

	private final LocalTime time;

	/** Takes "HH:mm:ss" (or "HH:mm"); other text is refused with an IllegalArgumentException. */
	public UFTime(String text) {
		try {
			this.time = LocalTime.parse(text == null ? "" : text.trim());
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("illegal time: " + text, e);
		}
	}

	@Override
	public int compareTo(UFTime o) {
		return time.compareTo(o.time);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UFTime && ((UFTime) o).time.equals(time);
	}

	@Override
	public int hashCode() {
		return time.hashCode();
	}

	@Override
	public String toString() {
		return time.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"));
	}
}
