/*
 * Implements IGeneralAccessor lookups by primary key, code and current-language name through one
 * SQL query built in getDocs. Subclasses supply the table, the primary-key column, a comma list of
 * the key plus six name columns, and the code column. They may override getExtendCondition to add
 * an org filter to code and name lookups, but key lookups never receive that filter. Each row
 * becomes a FipDataVO, and single-item lookups wrap their argument in a one-element array and
 * return the first result or null.
 */
package fendetor.pubimpl.fip.viewdoc;

import java.util.ArrayList;
import java.util.List;

import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.pubitf.bd.accessor.IAccessorQueryService;
import nc.pubitf.bd.accessor.IAccessorVisibleUtil;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.MultiLangContext;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.MultiLangText;
import nc.vo.pubapp.pattern.data.IRowSet;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public abstract  class DefaultFipGeneralAccessor implements IGeneralAccessor{
	
	abstract String getTableName() ;

	abstract String getPKFieldName() ;

    /**
     * Must list the primary key first and then six name columns in language order, because getDocs
     * reads names from positions 1 to 6 and getDocByNamesWithMainLang indexes this list by
     * language sequence. Null or blank disables name lookups.
     */
    abstract String getAllFields();
  
    abstract String getCodeFieldName() ;
  
    @Override
    public IBDData[] getDocbyPks(String[] docPks) {
    	// No extra condition is passed, so key lookups ignore any org filter a subclass defines.
    	return getDocs(getPKFieldName(),docPks, null);
    }

    @Override
    public IBDData getDocByPk(String docPk) {
    	 IBDData[] datas = getDocbyPks(new String[] { docPk });
		    if (datas != null && datas.length > 0 && datas[0] != null ){
		      return datas[0];
		    }
		    return null;
    }
  
    protected IBDData[] getDocs(String fieldName, String[] values,String extCondition) {
    	
	    // Empty input returns an empty array without querying, which the single-item lookups turn
	    // into null.
	    if (values == null || values.length == 0)
	      return new IBDData[0];
	    List<IBDData> result = new ArrayList<IBDData>();
	    // 查询列依次为：主键、六个语种名称、编码
	    StringBuilder sql = new StringBuilder();
	    sql.append(" select ");
	    sql.append(getAllFields());
	    sql.append(" ,");
	    // The code column is appended last. With the seven fields from getAllFields it lands at
	    // index 7, where the row loop reads it.
	    sql.append(getCodeFieldName());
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
	        MultiLangText m_name = new MultiLangText();
	        m_name.setText(row.getString(1));
	        m_name.setText2(row.getString(2));
	        m_name.setText3(row.getString(3));
	        m_name.setText4(row.getString(4));
	        m_name.setText5(row.getString(5));
	        m_name.setText6(row.getString(6));
	        FipDataVO data = new FipDataVO();
	        data.setPk(row.getString(0));
	        data.setName(m_name);
	        data.setCode(row.getString(7));
	      
	        result.add(data);
	      } 
	    } catch (BusinessException e) {
	      // A BusinessException from building or running the query is handed to
	      // ExceptionUtils.wrappException rather than declared.
	      ExceptionUtils.wrappException(e);
	    } 
	    // The returned array's runtime type is FipDataVO[].
	    return result.<IBDData>toArray(new FipDataVO[0]);
    }
  
    public void clearCacheData() {}
  
    public List<IBDData> getChildDocs(String pk_org, String pk_doc,
			boolean isIncludeSelf) {
		return null;
	}

    public String getClassTypeID() {
		return null;
	}

    public IBDData getDocByCode(String pk_org, String docCode) {
	    IBDData[] datas = getDocByCodes(pk_org, new String[] { docCode });
	    // The SQL has no ORDER BY. When several rows match, for example the same code in the org
	    // and in a global org, the database decides which one comes first.
	    if (datas != null && datas.length > 0 && datas[0] != null) {
	      return datas[0];
	    }
	    return null;
    }
  
    public IBDData[] getDocByCodes(String pk_org, String[] docCodes) {
	    // The subclass's org filter is applied to code lookups only through this call.
	    String extCondition = getExtendCondition(pk_org);
	    IBDData[] datas = getDocs(getCodeFieldName(),docCodes, extCondition);
    	return datas;
    }
  
    public IBDData[] getDocByNamesWithMainLang(String pk_org, String[] docNames) {
	    if (getAllFields()==null||"".equals(getAllFields().trim())) {
	    	return null;
	    }
	    String extCondition = getExtendCondition(pk_org);
	    // 按当前语种序号取对应的名称字段（首个字段为主键）
	    int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
	    String[] langNames = getAllFields().split(",");
	    String langFieldName = langNames[currLangIndex];
	    IBDData[] datas = getDocs(langFieldName,docNames, extCondition);
	    return datas;
    }

    public String getExtendCondition(String pk_org) {
    	// Null means getDocs adds no extra condition; subclasses override this to filter by org.
    	return null;
    }

	public IBDData getDocByNameWithMainLang(String pk_org,
			String docName) {
		IBDData[] datas =getDocByNamesWithMainLang(pk_org,
			new String[] { docName});
		// The first matching row is returned, with the same ordering caveat as getDocByCode.
		if (datas != null && datas.length > 0 && datas[0] != null) {
			return datas[0];
		}

		return  null;
	}

	public List<IBDData> getFatherDocs(String pk_org, String pk_doc,
			boolean isIncludeSelf) {
		return null;
	}

	public List<IBDData> getFirstLevelDocs(String pk_org) {
		return null;
	}

	public IAccessorQueryService getQueryService() {
		return null;
	}

	public IAccessorVisibleUtil getVisibleUitl() {
		return null;
	}

	public boolean isHaslevel() {
		return false;
	}

	public boolean isLeaf(String pk_org, String pk_doc) {
		return false;
	}
  
  
}
