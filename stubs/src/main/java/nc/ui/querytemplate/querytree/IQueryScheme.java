/* Stand-in for the host's query scheme (built by the query template of a page): only the where part is read. */
package nc.ui.querytemplate.querytree;

public interface IQueryScheme {

	String getWhereSQLOnly();
}
