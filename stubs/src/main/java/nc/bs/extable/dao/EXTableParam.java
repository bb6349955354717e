/* Stand-in for the host platform's extension-table parameter: base tables and split years. */
package nc.bs.extable.dao;

public class EXTableParam {
	private final String[] tables;
	private final String[] years;

	public EXTableParam(String[] tables, String[] years) {
		this.tables = tables;
		this.years = years;
	}

	public String[] getTables() {
		return tables;
	}

	public String[] getYears() {
		return years;
	}
}
