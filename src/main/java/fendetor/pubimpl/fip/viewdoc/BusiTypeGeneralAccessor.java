/*
 * Points the shared accessor at bd_busitype, with the BUSINAME columns as names and BUSICODE as
 * the code. Code and name lookups are filtered to rows of the given org or of the current context
 * group.
 */
package fendetor.pubimpl.fip.viewdoc;

import nc.vo.pubapp.AppContext;

public class BusiTypeGeneralAccessor extends DefaultFipGeneralAccessor {

  public String getTableName() {

    return "bd_busitype";
  }

  String getPKFieldName() {

    return "PK_BUSITYPE";
  }

  public String getAllFields() {

    return "PK_BUSITYPE,BUSINAME,BUSINAME2,BUSINAME3,BUSINAME4,BUSINAME5,BUSINAME6";
  }

  String getCodeFieldName() {

    return "BUSICODE";
  }

  public String getExtendCondition(String pk_org) {
    StringBuilder sql = new StringBuilder();
    // A null pk_org yields an empty string, which getDocs treats as no extra condition.
    if (pk_org != null){
      sql.append("(");
      sql.append(" pk_org='" + pk_org.replace("'", "''") + "'");
      sql.append(" or pk_group='" + AppContext.getInstance().getPkGroup() + "'");
      sql.append(")");
    }
    return sql.toString();
  }

}
