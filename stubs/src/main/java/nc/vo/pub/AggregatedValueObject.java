/* Stand-in for the host platform's bill: one head value object and its body rows. */
package nc.vo.pub;

public abstract class AggregatedValueObject implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public abstract CircularlyAccessibleValueObject getParentVO();

	public abstract void setParentVO(CircularlyAccessibleValueObject parent);

	public abstract CircularlyAccessibleValueObject[] getChildrenVO();

	public abstract void setChildrenVO(CircularlyAccessibleValueObject[] children);
}
