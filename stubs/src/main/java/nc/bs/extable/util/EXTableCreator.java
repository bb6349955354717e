/*
 * Stand-in for the host's extension-table DDL tool. The stand-in keeps no year-split copies of a
 * table, so there is no copy to bring in line with the base table; it checks the base table is there.
 */
package nc.bs.extable.util;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;

public class EXTableCreator {

	public static void updateDDLForEXTable(String tablename) throws DAOException {
		new BaseDAO().executeQuery("select 1 from " + tablename + " where 1=0", rs -> null);
	}
}
