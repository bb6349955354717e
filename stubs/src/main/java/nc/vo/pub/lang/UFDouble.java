/* Stand-in for the host platform's decimal value, stored as a decimal. */
package nc.vo.pub.lang;

import java.math.BigDecimal;

public final class UFDouble extends Number implements Comparable<UFDouble> {
	private static final long serialVersionUID = 1L;

	public static final UFDouble ZERO_DBL = new UFDouble(0);

	private final BigDecimal value;

	public UFDouble(double value) {
		this.value = BigDecimal.valueOf(value);
	}

	public UFDouble(String value) {
		this.value = value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
	}

	public UFDouble(UFDouble value) {
		this.value = value == null ? BigDecimal.ZERO : value.value;
	}

	public UFDouble add(UFDouble other) {
		return new UFDouble(value.add(other == null ? BigDecimal.ZERO : other.value).toPlainString());
	}

	public UFDouble add(double other) {
		return new UFDouble(value.add(BigDecimal.valueOf(other)).toPlainString());
	}

	public UFDouble sub(UFDouble other) {
		return new UFDouble(value.subtract(other == null ? BigDecimal.ZERO : other.value).toPlainString());
	}

	public BigDecimal toBigDecimal() {
		return value;
	}

	@Override
	public double doubleValue() {
		return value.doubleValue();
	}

	@Override
	public float floatValue() {
		return value.floatValue();
	}

	@Override
	public int intValue() {
		return value.intValue();
	}

	@Override
	public long longValue() {
		return value.longValue();
	}

	@Override
	public int compareTo(UFDouble o) {
		return value.compareTo(o.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UFDouble && ((UFDouble) o).value.compareTo(value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value.doubleValue());
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
