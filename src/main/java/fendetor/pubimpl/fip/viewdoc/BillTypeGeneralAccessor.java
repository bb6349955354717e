/*
 * Points the shared accessor at bd_billtype, with the BILLTYPENAME columns as names and
 * PK_BILLTYPECODE as the code. Returning null from getExtendCondition leaves code and name lookups
 * unfiltered by org.
 */
package fendetor.pubimpl.fip.viewdoc;

public class BillTypeGeneralAccessor extends DefaultFipGeneralAccessor {

  public String getTableName() {

    return "bd_billtype";
  }

  String getPKFieldName() {

    return "PK_BILLTYPEID";
  }

  public String getAllFields() {

    return "PK_BILLTYPEID,BILLTYPENAME,BILLTYPENAME2,BILLTYPENAME3,BILLTYPENAME4,BILLTYPENAME5,BILLTYPENAME6";
  }

  String getCodeFieldName() {

    return "PK_BILLTYPECODE";
  }
  
  public String getExtendCondition(String pk_org) {
    return null;
  }

}
