/* Stand-in for the host's query scheme as the page's query template hands it on: the where part of the chosen conditions. */
package nc.ui.querytemplate.querytree;

import java.io.Serializable;

public class QueryScheme implements IQueryScheme, Serializable {

	private static final long serialVersionUID = 1L;

	private String whereSQLOnly;

	public String getWhereSQLOnly() {
		return whereSQLOnly;
	}

	public void setWhereSQLOnly(String whereSQLOnly) {
		this.whereSQLOnly = whereSQLOnly;
	}
}
