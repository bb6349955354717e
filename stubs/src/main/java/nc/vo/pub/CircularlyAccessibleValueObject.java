/* Stand-in for the host platform's value object read and written by attribute name. */
package nc.vo.pub;

public abstract class CircularlyAccessibleValueObject implements Cloneable, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int status = VOStatus.UNCHANGED;

	public abstract String[] getAttributeNames();

	public abstract Object getAttributeValue(String name);

	public abstract void setAttributeValue(String name, Object value);

	public abstract String getPrimaryKey();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
