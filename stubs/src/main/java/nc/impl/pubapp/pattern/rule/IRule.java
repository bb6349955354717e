/* Stand-in for the host platform's bill business rule, run on the bills before or after an operation. */
package nc.impl.pubapp.pattern.rule;

public interface IRule<T> {
	void process(T[] vos);
}
