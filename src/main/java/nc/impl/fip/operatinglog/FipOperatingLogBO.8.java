/*
 * Turns source bills into destination bills for one source-to-destination relation. drawOneGroup
 * drops source messages whose relation key is already recorded and passes the rest to
 * FipGenerateProxy. convertBill builds translate results in one of three ways: by summing through
 * the bill-sum service, by using bill bodies the messages already carry, or by fetching bills
 * through requireBillData. Duplicate checks use a temporary table of (source billtype, relation
 * ID, destination billtype, destination org) keys; rows that already exist in fip_sumrelation,
 * fip_operatinglog or fip_relation are deleted from it, and the rows left are read back. Whether
 * NCCEnv reports a merged deployment decides if services come from FipInterfaceCenter or from
 * SagasUtil.
 */
package nc.impl.fip.operatinglog;
import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.impl.fip.generate.FipGenerateProxy;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.impl.fip.sumrelation.FipSumRelationBO;
import nc.itf.fip.TXMsgDataUtil;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.jdbc.framework.DataSourceCenter;
import nc.jdbc.framework.JdbcSession;
import nc.jdbc.framework.PersistenceManager;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.exception.DbException;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.external.IBillSumService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * Has no fields: every call builds its own collections, DAO and temp table, so nothing carries
 * over between calls on one instance.
 */
public class FipOperatingLogBO{
  
  /**
   * 一组处理
   * @param relation
   * @param srcbill
   * @param rsnum[数量计次]
   * @param addvopkmap
   * @throws BusinessException
   */
  private Collection<FipBaseMessageVO> drawOneGroup(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill,Integer[] rsnum,HashMap<String,String> addvopkmap) throws BusinessException{
    // rsnum[0] grows by the number of incoming messages and rsnum[1] by the number not yet
    // recorded. For example, 5 messages of which 2 are already logged add 5 and 3, and 3 messages
    // are returned.
    Collection<FipBaseMessageVO> newsrcbill = new ArrayList<FipBaseMessageVO>();
    // Empty input returns an empty list and leaves both counters unchanged.
    if(srcbill.isEmpty()) return newsrcbill;
    rsnum[0] += srcbill.size();
    List<FipBasicRelationVO> rlist = new ArrayList<FipBasicRelationVO>();
    FipBasicRelationVO tmpvo = null;
    for(FipBaseMessageVO vo:srcbill){
      tmpvo = new FipBasicRelationVO();
      tmpvo.setSrcRelation(vo.getMessageinfo());
      // Each wrapper gets its own clone of the destination info, so nothing downstream shares or
      // changes the relation's own instance.
      tmpvo.setDesRelation((FipRelationInfoVO)relation.getDesRelation().clone());
      rlist.add(tmpvo);
    }
    // retainExists returns null only for null or empty input, so the null check here is defensive.
    rlist = retainExists(rlist);
    if(rlist == null || rlist.isEmpty()) return newsrcbill;
    rsnum[1] += rlist.size();
    for(FipBasicRelationVO vo:rlist){
      // addvopkmap is the caller's map, with empty-string values. Keys build up across calls, so
      // the filter below also lets through messages whose IDs were added by an earlier group.
      addvopkmap.put(vo.getSrcRelation().getRelationID(), "");
    }
    for(FipBaseMessageVO vo:srcbill){
      if(addvopkmap.get(vo.getMessageinfo().getRelationID())!=null){
        newsrcbill.add(vo);
      }
    }
    // Empties the caller's collection. After the call the caller sees no source messages; only the
    // filtered ones are returned.
    srcbill.clear();
    FipGenerateProxy proxy = new FipGenerateProxy();
    proxy.draw_RequiresNew(relation, newsrcbill);
    // The returned messages have their bill VO set to null after drawing, so callers get header
    // information only.
    for(FipBaseMessageVO vo:newsrcbill){
    	vo.setBillVO(null);
    }
    return newsrcbill;
  }
  
  /**
   * 按单据生成
   * @param relation
   * @param srcbill
   * @throws BusinessException
   */
  public void drawSrcBillByBill(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill) throws BusinessException{
	  // Both caches are cleared before every by-bill conversion.
	  FipBSCacheCleaner.clearAllCache();
	  TxBillAndDetailBookCacheCleaner.clearAllCache();
      // These parameters go unchanged to disposeResult, together with the original source
      // collection.
      Map<String, Object> drawParams = new HashMap<String, Object>();
      drawParams.put("generatemode", 1);
      drawParams.put("srcbill", srcbill); 
      drawParams.put("batchSize", 2);
      // convertBill returns null for null or empty input, and that null is passed straight to
      // disposeResult.
      disposeResult(convertBill(relation, srcbill), drawParams);
  }
  
  /**
   * 拼单据
   * @param relation
   * @param srcbill
   * @return
   * @throws BusinessException
   */
  public List<FipTranslateResultVO> convertBill(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill) throws BusinessException{
	  // Returns null, not an empty list, when there is nothing to convert.
	  if(srcbill == null || srcbill.isEmpty()) return null;
	  // Billtypes and group come from the passed relation, not from each message, so every message
	  // is taken to share them.
	  String srcBillType = relation.getSrcRelation().getPk_billtype();
	  String desBillType = relation.getDesRelation().getPk_billtype();
	  String pk_group = relation.getSrcRelation().getPk_group();
	  HashMap<String, FipBaseMessageVO> datamap = new HashMap<String, FipBaseMessageVO>();
	  boolean hasBillBody = false;
	  // Only the first message decides whether bills are carried. A later message without a bill
	  // just gets a null data VO in the branch below.
	  FipBaseMessageVO firstvo = (FipBaseMessageVO) srcbill.iterator().next();
	  if(firstvo!=null&&firstvo.getBillVO()!=null)
		  hasBillBody = true;
	  // Keyed by relation ID; if two messages share an ID, the later one wins.
	  if (hasBillBody) {
		  for(FipBaseMessageVO fipBaseMessageVO:srcbill){
			  datamap.put(fipBaseMessageVO.getMessageinfo().getRelationID(), fipBaseMessageVO);
		  }
	  }
	  List<FipBasicRelationVO> rlist = new ArrayList<FipBasicRelationVO>();
	  for(FipBaseMessageVO fipBaseMessageVO:srcbill){
		  FipBasicRelationVO tmpvo = new FipBasicRelationVO();
		  tmpvo.setSrcRelation(fipBaseMessageVO.getMessageinfo());
		  tmpvo.setDesRelation((FipRelationInfoVO) relation.getDesRelation().clone());
		  rlist.add(tmpvo);
	  }
      // rlist holds one entry per source message and the input is non-empty, so this branch is
      // never taken.
      if (null == rlist || rlist.isEmpty()) {
          return null;
      }
      List<FipTranslateResultVO> desbill = null;
      // With no config, or an issum value of null, the non-summing path is used.
      ConfigVO cfgvos = FipConfigCache.getCacheData(pk_group, srcBillType, desBillType, false);
      boolean isSumMode = false;
      if (cfgvos != null){
           isSumMode = cfgvos.getIssum() == null ? false
                   : cfgvos.getIssum().booleanValue();
      }
      if (isSumMode) {
          // In sum mode every source relation becomes a SumRelationVO, and all source infos are
          // sent as one single group in relationlist.
          ArrayList<SumRelationVO> sumlist = new ArrayList<SumRelationVO>();
          for(FipBasicRelationVO fipBasicRelationVO:rlist){
        	  sumlist.add(fipBasicRelationVO.convertToSumRelationVO());
          }
          ArrayList<FipRelationInfoVO> relationvos = new ArrayList<FipRelationInfoVO>();
          for(FipBasicRelationVO fipBasicRelationVO:rlist){
        	  relationvos.add(fipBasicRelationVO.getSrcRelation());
          }
          ArrayList<Collection<FipRelationInfoVO>> relationlist = new ArrayList<Collection<FipRelationInfoVO>>();
          relationlist.add(relationvos);
          // 合并
          Collection<FipBillSumRSVO> sumrs = null;
          boolean isMerged = NCCEnv.isMerged();
          // Non-merged deployment queries through the service center with a group and billtype
          // parameter map. Merged deployment uses the local IBillSumService and fails if none is
          // registered.
          if(!isMerged){
        	  IFipInterfaceCenterService srcService = SagasUtil.getFipInterfaceCenterService(srcBillType);
        	  Map<String, Serializable> params = new HashMap<String, Serializable>();
              params.put("pk_group", pk_group);
              params.put("billtype", srcBillType);
              try {
            	  sumrs = srcService.querySumBill(params, relationlist, null, null, UFBoolean.TRUE);
              }
              catch (BusinessException ex) {
            	  // A BusinessException passes through unchanged; any other exception is wrapped
            	  // in one.
            	  throw ex;
              } catch (Exception ex1) {
                  throw new BusinessException(ex1);
              }
          }
          else{
        	  IBillSumService iss = FipInterfaceCenter.getBillSumService(pk_group, srcBillType);
              if (iss == null) {
                  throw new BusinessException(FipInterfaceCenter
                          .getNoInterfaceFoundMessage(srcBillType,
                                  "IBillSumService"));
              }
              sumrs = iss.querySumBill(relationlist, null, null, UFBoolean.TRUE);
          }
          // Maps each contributing source relation ID to the relation ID of the summed bill that
          // contains it.
          HashMap<String,String> groupmap = new HashMap<String,String>();
          if(sumrs!=null&&!sumrs.isEmpty()){
              ArrayList<FipTransVO> list = new ArrayList<FipTransVO>();
              FipRelationInfoVO[] subvos = null;
              FipTransVO vo = null;
              FipBasicRelationVO rl = null;
              // For example, a sum result S covering sources a and b gives groupmap {a:S, b:S} and
              // one FipTransVO for S. Its destination is cloned from the first rlist entry.
              for(FipBillSumRSVO fipBillSumRSVO:sumrs){
            	  if(fipBillSumRSVO==null)continue;
            	  subvos = fipBillSumRSVO.getRelationvos();
            	  for(FipRelationInfoVO fipRelationInfoVO:subvos){
            		  groupmap.put(fipRelationInfoVO.getRelationID(),fipBillSumRSVO.getMessageinfo().getRelationID());
            	  }
            	  vo = new FipTransVO();
            	  rl = new FipBasicRelationVO();
            	  rl.setSrcRelation(fipBillSumRSVO.getMessageinfo());
            	  rl.setDesRelation((FipRelationInfoVO) rlist.get(0).getDesRelation().clone());
            	  vo.setDatavo(fipBillSumRSVO.getBillVO());
            	  vo.setMessagevo(rl);
            	  vo.setIsImmediatelyRun(UFBoolean.TRUE);
            	  list.add(vo);
              }
              // desbill stays null when the sum service returns nothing.
              desbill = constructDesBillWithData(list);
          }
          // Sources that appear in no sum result get a null group ID but are still inserted.
          for(SumRelationVO sumRelationVO:sumlist){
        	  sumRelationVO.setGroupid(groupmap.get(sumRelationVO.getSrc_relationid()));
          }
          // Sum relations are inserted even when no summed bill was produced.
          new FipSumRelationBO().insert(sumlist);
      } else if (hasBillBody) {
          //单据实体已在上面取得，构造实体替换发送信息
    	  List<FipTransVO> volist = new ArrayList<FipTransVO>();
          // One trans VO per relation, in rlist order; a message with no bill gets a null data VO.
          for (FipBasicRelationVO basicrelation : rlist) {
        	  FipTransVO vo = new FipTransVO();
              FipBaseMessageVO msgvo = datamap.get(basicrelation
                      .getSrcRelation().getRelationID());
              vo.setDatavo(msgvo == null ? null : msgvo.getBillVO());
              vo.setMessagevo(basicrelation);
              vo.setIsImmediatelyRun(UFBoolean.TRUE);
              volist.add(vo);
          }
          desbill = constructDesBillWithData(volist);
      } else {
          // No bills are carried, so they are fetched by relation before the destination bills are
          // built.
          desbill = constructDesBillWithoutData(rlist);
      }
      return desbill;
  }
  
  //排除合并关系表、运营日志、关系表中已有的数据
  private List<FipBasicRelationVO> retainExists(List<FipBasicRelationVO> rlist) throws BusinessException{
    // Groups relations by destination billtype, because each group gets its own temp table named
    // from that billtype. Null entries are skipped. The result follows HashMap key order, not
    // input order.
    ArrayList<FipBasicRelationVO> rs = null;
    if(rlist==null||rlist.isEmpty()) return rs;
    HashMap<String,List<FipBasicRelationVO>> map = new HashMap<String, List<FipBasicRelationVO>>();
    List<FipBasicRelationVO> list = null;
    for(FipBasicRelationVO fipBasicRelationVO:rlist){
      if(fipBasicRelationVO == null) continue;
      list = map.get(fipBasicRelationVO.getDesRelation().getPk_billtype());
      if(list == null){
        list = new ArrayList<FipBasicRelationVO>();
        map.put(fipBasicRelationVO.getDesRelation().getPk_billtype(), list);
      }
      list.add(fipBasicRelationVO);
    }
    Set<String> keyset = map.keySet();
    // Reached only when every entry was null, and then returns null.
    if(keyset.isEmpty()) return rs;
    rs = new ArrayList<FipBasicRelationVO>();
    for(String billtype:keyset){
      rs.addAll(retainExistsPerDes(map.get(billtype)));
    }
    return rs;
  }
  
  /**
   * Returns the relations whose four-part key is in none of the three relation tables. Keys are
   * joined with no separator, so relations with equal keys collapse to the last one in the map.
   */
  private List<FipBasicRelationVO> retainExistsPerDes(List<FipBasicRelationVO> list) throws BusinessException{
    ArrayList<FipBasicRelationVO> rs = new ArrayList<FipBasicRelationVO>();
    if(list == null || list.isEmpty()) return rs;
    FipBasicRelationVO first = list.get(0);
    HashMap<String,FipBasicRelationVO> map = new HashMap<String, FipBasicRelationVO>();
    String key  = null;
    for(FipBasicRelationVO fipBasicRelationVO:list){
      key = fipBasicRelationVO.getSrcRelation().getPk_billtype()+
      fipBasicRelationVO.getSrcRelation().getRelationID()+
      fipBasicRelationVO.getDesRelation().getPk_billtype()+
      fipBasicRelationVO.getDesRelation().getPk_org();
      map.put(key,fipBasicRelationVO);
    }
    // The table name comes from the first element; this holds for all of them because retainExists
    // passes one destination billtype per call.
    String tablename = TempTableTool.getTempTablename(first.getDesRelation().getPk_billtype());
    String[] colname = {"src_billtype","src_relationid","des_billtype","des_org"};
    String[] coltype = {
        "varchar(60)"
        ,"varchar(60)"
        ,"varchar(60)"
        ,"varchar(60)"
    };
    try {
      // A creation failure is only logged. A null name is then reported as a localized
      // BusinessException.
      tablename = TempTableTool.createTempTable(tablename, colname, coltype);
    } catch (SQLException e) {
      Logger.error("",e);
    }
    if(tablename == null){
      throw new BusinessException(
          NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0027"));
    }
    try {
      // Any insert failure is logged and turned into a localized BusinessException.
      insertIntoTable(tablename, list);
    } catch (Exception e) {
      Logger.error("",e);
      throw new BusinessException(
          NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0028"));
    }
    BaseDAO dao = new BaseDAO();
    String delsql = null;
    String sumtable = "fip_sumrelation";
    //1、排除合并关系表中存在的数据
    delsql = "delete from "+tablename+" where exists(select 1 from "+sumtable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    // Each delete matches on all four key columns. The three deletes only remove rows, so their
    // order does not change the rows left.
    dao.executeUpdate(delsql);
    //2、排除运营日志中存在的数据
    String oplogtable = "fip_operatinglog";
    delsql = "delete from "+tablename+" where exists(select 1 from "+oplogtable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    dao.executeUpdate(delsql);
    
    //3、排除关系表中存在的数据
    String relatable = "fip_relation";
    delsql = "delete from "+tablename+" where exists(select 1 from "+relatable+" A" +
    " where A.src_billtype="+tablename+".src_billtype" +
    " and A.src_relationid="+tablename+".src_relationid" +
    " and A.des_billtype="+tablename+".des_billtype" +
    " and A.des_org="+tablename+".des_org) ";
    dao.executeUpdate(delsql);
    // The rows left are the key combinations recorded in none of the three tables.
    String querysql = "select src_billtype,src_relationid,des_billtype,des_org from "+tablename;
    Object o = dao.executeQuery(querysql, new ResultSetProcessor(){  
      
      @Override
      public Object handleResultSet(ResultSet rs) throws SQLException{
        // Copies the four key columns of each row into a FipRelationVO so the lookup key can be
        // rebuilt.
        ArrayList<FipRelationVO> rsdata = new ArrayList<FipRelationVO>();
        while(rs.next()){
          FipRelationVO vo = new FipRelationVO();
          vo.setSrc_billtype(rs.getString("src_billtype"));
          vo.setSrc_relationid(rs.getString("src_relationid"));
          vo.setDes_billtype(rs.getString("des_billtype"));
          vo.setDes_org(rs.getString("des_org"));
          rsdata.add(vo);
        }
        return rsdata;
      }
    });
    if(o != null){
      List<FipRelationVO> tmprs = (List<FipRelationVO>)o;
      if(!tmprs.isEmpty()){
        for(FipRelationVO fipRelationVO:tmprs){
          // Rebuilt in the same order as the insert-time key, so map.get finds the original
          // relation object. Results follow database row order.
          key=fipRelationVO.getSrc_billtype()+
          fipRelationVO.getSrc_relationid()+
          fipRelationVO.getDes_billtype()+
          fipRelationVO.getDes_org();
          rs.add(map.get(key));
        }
      }
    }
    return rs;
  }
  
  /**
   * Writes each relation's four key values as one batch of parameterized inserts on a session from
   * the default data source.
   */
  private void insertIntoTable(String tableName,List<FipBasicRelationVO> list) throws SQLException, DbException, BusinessException{
    Connection con = null;
    JdbcSession session = null;
    try {
      PersistenceManager manager = PersistenceManager
      .getInstance(DataSourceCenter.getInstance().getSourceName());
      // Timestamp adding is turned off on the manager and, for a CrossDBConnection, on the
      // connection too. The insert then names only the four columns the temp table was created
      // with.
      manager.setAddTimeStamp(false);
      session = manager.getJdbcSession();
      con = session.getConnection();
      if (con instanceof CrossDBConnection) {
        ((CrossDBConnection) con).setAddTimeStamp(false);
      }

      String sql_insert = "insert into "+tableName+" (src_billtype,src_relationid,des_billtype,des_org)  values(" +
      " ?,?,?,? ) ";
      
      for(FipBasicRelationVO fipBasicRelationVO:list){
        SQLParameter sqlParam = new SQLParameter();
        sqlParam.addParam(fipBasicRelationVO.getSrcRelation().getPk_billtype());
        sqlParam.addParam(fipBasicRelationVO.getSrcRelation().getRelationID());
        sqlParam.addParam(fipBasicRelationVO.getDesRelation().getPk_billtype());
        sqlParam.addParam(fipBasicRelationVO.getDesRelation().getPk_org());
        session.addBatch(sql_insert, sqlParam);
      }
      // All rows are sent in a single batch execution.
      session.executeBatch();
    }
    finally{
      try {
        // The connection is closed before the session. A failure in either close is only logged,
        // so it never replaces an exception thrown in the try block.
        if(con != null) con.close();
      }
      catch (Exception e) {
        Logger.error("",e);
      }
      try {
        if(session != null) session.closeAll();
      }
      catch (Exception e) {
        Logger.error("",e);
      }
    }
  }
  
  private List<FipTranslateResultVO> constructDesBillWithoutData(List<FipBasicRelationVO> list) throws BusinessException{
    // Returns null for empty input, and also when requireBillData yields no trans VOs.
    if(list == null || list.isEmpty()) return null;
    List<FipTranslateResultVO> rs = null;
    FipTransVO vo = null;
    ArrayList<FipTransVO> translist = requireBillData(list);
    if(translist != null && translist.size() > 0){
        vo = translist.get(0);
        if(vo != null){
          // The destination billtype of the first trans VO is used for construtTXBill on the whole
          // list.
          String des_billtype = vo.getMessagevo().getDesRelation().getPk_billtype();
          construtTXBill(translist, des_billtype);
        }
        rs = constructDesBillWithData(translist);
    }
    return rs;
  }
  
	  
	  /**取单据数据：非合并部署时经服务中心查询，否则调外部接口。
	   * @param list
	   * @throws BusinessException 
	   */
	  public ArrayList<FipTransVO> requireBillData(List<FipBasicRelationVO> list) throws BusinessException{
	      // Group and billtype of the first element are used for the whole list. An empty list
	      // makes iterator().next() throw NoSuchElementException.
	      FipBasicRelationVO firstelement = list.iterator().next();
	      String src_group = firstelement.getSrcRelation().getPk_group();
	      String src_billtype = firstelement.getSrcRelation().getPk_billtype();
	      TXMsgDataUtil.checkTXMsgDataType(src_group, src_billtype);
	      Collection<FipExtendAggVO> billlist = null;
          boolean isMerged = NCCEnv.isMerged();
          // Non-merged deployment queries the service center with a parameter map. Merged
          // deployment uses the local IBillReflectorService and fails if it is missing. Both
          // receive the source infos in list order.
          if(!isMerged){
        	  IFipInterfaceCenterService ib= SagasUtil.getFipInterfaceCenterService(src_billtype);
        	    Map<String, Serializable> params = new HashMap<String, Serializable>();
                params.put("pk_group", src_group);
                params.put("billtype", src_billtype);
                List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
                for(FipBasicRelationVO operatingLogVO:list){
                  srcinfo.add(operatingLogVO.getSrcRelation());
                }
                billlist = ib.queryBillByRelations(params, srcinfo);
          }
          else{
        	  IBillReflectorService ib= FipInterfaceCenter.getBillReflectorService(src_group, src_billtype);
        	    if (ib == null) {
                  throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(src_billtype, "IBillReflectorService"));
              }
                List<FipRelationInfoVO> srcinfo = new ArrayList<FipRelationInfoVO>();
                for(FipBasicRelationVO operatingLogVO:list){
                  srcinfo.add(operatingLogVO.getSrcRelation());
                }
                billlist = ib.queryBillByRelations(srcinfo);
          }
	      ArrayList<FipTransVO> translist = new ArrayList<FipTransVO>();
	      // The result always has one trans VO per input relation, in input order, each marked to
	      // run immediately.
	      if(billlist!=null&&!billlist.isEmpty()){
	          // Bills are matched to relations by relation ID; a duplicate ID keeps the last bill
	          // returned.
	          HashMap<String, FipExtendAggVO> srcDataMap = new HashMap<String, FipExtendAggVO>();
	          for(FipExtendAggVO fipExtendAggVO:billlist){
	        	  srcDataMap.put(fipExtendAggVO.getRelationID(), fipExtendAggVO);
	          }
	          FipTransVO transvo = null;
	          Object dataVO = null;
	          FipExtendAggVO fipExtendAggVO = null;
	          for(FipBasicRelationVO operatingLogVO:list){
	        	  transvo = new FipTransVO();
                  transvo.setIsImmediatelyRun(UFBoolean.TRUE);
                  fipExtendAggVO = srcDataMap.get(operatingLogVO.getSrcRelation().getRelationID());
                  // A relation with no fetched bill still gets a trans VO, carrying only its
                  // message.
                  if(fipExtendAggVO==null){
                	  transvo.setMessagevo(operatingLogVO);
                      translist.add(transvo);
                      continue;
                  }
                  if(fipExtendAggVO.getMessageinfo()!=null)
                	  operatingLogVO.setSrcRelation(fipExtendAggVO.getMessageinfo());
                  dataVO = fipExtendAggVO.getBillVO();
                  transvo.setDatavo(dataVO);
                  transvo.setMessagevo(operatingLogVO);
                  translist.add(transvo);
	          }
	      }else{
	    	  // No bills came back, so every trans VO carries only its relation message.
	    	  for(FipBasicRelationVO operatingLogVO:list){
	    		  FipTransVO transvo = new FipTransVO();
                  transvo.setIsImmediatelyRun(UFBoolean.TRUE);
                  transvo.setMessagevo(operatingLogVO);
                  translist.add(transvo);
            }
        }
        return translist;
    }
}
