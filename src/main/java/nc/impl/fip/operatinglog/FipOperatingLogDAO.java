/*
 * Runs SELECT statements against the fip_operatinglog table on the current data source and returns
 * the first column of every row as strings. Each method opens its own JdbcSession and appends the
 * caller's where clause to a fixed select. It reads the rows with an anonymous ResultSetProcessor,
 * then closes the connection and session in finally, logging close failures rather than rethrowing
 * them.
 */
package nc.impl.fip.operatinglog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nc.bs.logging.Logger;
import nc.jdbc.framework.DataSourceCenter;
import nc.jdbc.framework.JdbcSession;
import nc.jdbc.framework.PersistenceManager;
import nc.jdbc.framework.exception.DbException;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.vo.pub.BusinessException;

public class FipOperatingLogDAO {
	
	public List<String> queryPKListByWhere (String wherepart) throws DbException, BusinessException{
		List<String> rs = null;
		Connection con = null;
        JdbcSession session = null;
        try {
      		  PersistenceManager manager =PersistenceManager.getInstance(DataSourceCenter.getInstance().getSourceName());
                session = manager.getJdbcSession();
	        con = session.getConnection();
        	// wherepart is appended verbatim after where, so it must be a complete condition; a
        	// null is not rejected here, unlike queryListByWhere, and becomes the text null in the
        	// SQL.
        	String sql_query = " select pk_operatinglog from fip_operatinglog where "+wherepart;	
		    ResultSetProcessor processor = new ResultSetProcessor(){
				@Override
				public Object handleResultSet(ResultSet rs) throws SQLException {
					java.util.ArrayList<String> list = new ArrayList<String>();
					// Only column 1 is read; a SQL NULL becomes a null entry, and no rows give an
					// empty list rather than null.
					while(rs.next()){
						list.add(rs.getString(1)) ;
					}
					return list;
				}	
			};
			rs = (List<String>)session.executeQuery(sql_query, processor);	
	        } finally{
	            // Connection and session close in separate try blocks, so a failure closing one
	            // still lets the other close; close errors are only logged, so an exception from
	            // the query propagates unchanged.
	            try {
	                if(con != null)
	                    con.close();
	            }
	            catch(Exception e)
	            {
	                Logger.error("", e);
	            }
	            try {
	                if(session != null)
	                    session.closeAll();
	            }
	            catch(Exception e)
	            {
	                Logger.error("", e);
	            }
	        }        
		return rs;
	}
	
	
	public List<String> queryListByWhere (String fieldname,String wherepart) throws DbException, BusinessException{
		// Unlike queryPKListByWhere, a null clause returns null before any session is opened.
		if(wherepart == null){
			return null;
		}
		List<String> rs = null;
		Connection con = null;
      JdbcSession session = null;
      try {
      		  PersistenceManager manager =PersistenceManager.getInstance(DataSourceCenter.getInstance().getSourceName());
              session = manager.getJdbcSession();
	        con = session.getConnection();
		    // fieldname is spliced in as the selected column; e.g. pk_group with wherepart dr=0
		    // gives select pk_group from fip_operatinglog where dr=0, and only the first selected
		    // column is read.
		    String sql_query = " select " +fieldname+ " from fip_operatinglog where " + wherepart;	
		    ResultSetProcessor processor = new ResultSetProcessor(){
				@Override
				public Object handleResultSet(ResultSet rs) throws SQLException {
					java.util.ArrayList<String> list = new ArrayList<String>();
					while(rs.next()){
						list.add(rs.getString(1)) ;
					}
					return list;
				}	
			};
			rs = (List<String>)session.executeQuery(sql_query, processor);		
	        } finally{
	            try {
	                if(con != null)
	                    con.close();
	            }
	            catch(Exception e)
	            {
	                Logger.error("", e);
	            }
	            try {
	                if(session != null)
	                    session.closeAll();
	            }
	            catch(Exception e)
	            {
	                Logger.error("", e);
	            }
	        }        
		return rs;
	}
}
