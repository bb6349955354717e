/* Stand-in for the host platform's bill business rule that compares the bills with their originals. */
package nc.impl.pubapp.pattern.rule;

public interface ICompareRule<T> {
	void process(T[] vos, T[] originVOs);
}
