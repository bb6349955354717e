/* Stand-in for the host's read-only row set of a query: columns by 0-based index. */
package nc.vo.pubapp.pattern.data;

public interface IRowSet {

	boolean next();

	String getString(int index);
}
