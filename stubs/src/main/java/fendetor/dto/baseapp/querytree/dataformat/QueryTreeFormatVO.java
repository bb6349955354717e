// Stand-in for the host platform's query-tree data format (fendetor.dto.baseapp): the query
// panel's condition data, handed through to the module that builds the SQL.
package fendetor.dto.baseapp.querytree.dataformat;

import java.io.Serializable;

public class QueryTreeFormatVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
