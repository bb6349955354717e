/*
 * Reads accounting period months from bd_accperiodmonth, overriding the base query so only the
 * primary key and YEARMTH are selected. YEARMTH serves as both the code and every language name.
 * Because getAllFields returns null, name lookups through the base class return null for this
 * accessor.
 */
package fendetor.pubimpl.fip.viewdoc;

import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.pub.SqlTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.MultiLangText;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class AccperiodMonthGeneralAccessor extends DefaultFipGeneralAccessor{
	
	@Override
	protected IBDData[] getDocs(String fieldName, String[] values,String extCondition) {
		
		if (values == null || values.length == 0)
	      return new IBDData[0];
	    List<IBDData> result = new ArrayList<IBDData>();
	    StringBuilder sql = new StringBuilder();
	    // Only two columns are selected, so the row indices are 0 and 1, not the base class's
	    // eight-column layout.
	    sql.append(" select PK_ACCPERIODMONTH,YEARMTH ");
	    sql.append(" from ");
	    sql.append(getTableName());
	    sql.append(" where ");
	    try {
	      String condition = SqlTools.getInStr(fieldName, values, true);
	      sql.append(condition);
	      // A null or blank extra condition adds nothing to the WHERE clause.
	      if (extCondition != null &&!"".equals(extCondition.trim())) {
	          sql.append(" and " + extCondition);
	      }
	      DataAccessUtils dao = new DataAccessUtils();
	      IRowSet row = dao.query(sql.toString());
	      while (row.next()) {
	        // 各语种名称均取会计月份
	        MultiLangText m_name = new MultiLangText();
	        // A row whose YEARMTH is X gets the name X in all six languages and also the code X.
	        m_name.setText(row.getString(1));
	        m_name.setText2(row.getString(1));
	        m_name.setText3(row.getString(1));
	        m_name.setText4(row.getString(1));
	        m_name.setText5(row.getString(1));
	        m_name.setText6(row.getString(1));
	        FipDataVO data = new FipDataVO();
	        data.setPk(row.getString(0));
	        data.setName(m_name);
	        data.setCode(row.getString(1));
	      
	        result.add(data);
	      } 
	    } catch (BusinessException e) {
	      ExceptionUtils.wrappException(e);
	    } 
	    // The returned array's runtime type is FipDataVO[].
	    return result.<IBDData>toArray(new FipDataVO[0]);
	}
	
	 String getTableName() {
	     
		return 	"bd_accperiodmonth";
	}

	 String getPKFieldName() {
     
		return "PK_ACCPERIODMONTH";
	}

	 String getAllFields(){
		// A null value here makes getDocByNamesWithMainLang return null without querying.
		return null;
	}

	 String getCodeFieldName() {
	  return "YEARMTH";
	}

}
