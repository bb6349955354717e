/*
 * Deletes, saves, updates and restores detail books, each a header row in fip_detailbook_h with
 * item rows in fip_detailbook_b. Lookups by relation ID or key go through
 * IDetailBookBillQueryService. The bills found then go either to the batch delete action or to
 * realDeleteDL, which removes rows directly through EXTableDAO. The deleteDLAndBD variants pair
 * that row removal with FidataUtil big data deletion by relation ID. The key-based physical delete
 * and the dr restore first map keys to split header tables and pass their suffixes in an
 * EXTableParam covering both tables.
 */
package fendetor.bs.fip.detailbook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.extable.dao.DAOUtil;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.extable.dao.EXTableParam;
import nc.bs.framework.common.NCLocator;
import nc.util.fi.pub.SqlUtils;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.detailbook.DetailBookItemVO;
import nc.vo.fip.detailbook.DetailBookVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

import fendetor.commons.lang.ArrayUtils;
import fendetor.commons.lang.StringUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.impala.FidataUtil;

public class FipDetailBookBO {
   //개요장(연관ID)삭제
   public void deleteDL(String[] relationIds) throws BusinessException{
      // A null or empty ID array does nothing, so no service lookup or query runs.
      if(ArrayUtils.isNotEmpty(relationIds)){
         AggDetailBookVO[] bookVOs =
               ((IDetailBookBillQueryService)NCLocator.getInstance().lookup(IDetailBookBillQueryService.class))
               .queryByRelationId(relationIds);
         if(ArrayUtils.isNotEmpty(bookVOs)){
            // Rows found by relation ID are removed directly by realDeleteDL rather than through
            // the batch delete action used by deleteDL(bills).
            this.realDeleteDL((AggregatedValueObject[]) bookVOs);
         }
      }
   }

   //개요장 삭제
   public void deleteDL(AggregatedValueObject[] bills) throws BusinessException{
      new DetailBookDeleteBatchBsAction().deleteVOs(bills);
   }

   //개요장 삭제(PK)
   public void deleteDLByPk(String[] pks) throws BusinessException{
      // Unlike the relation ID overload, the keys are not checked for emptiness before the query,
      // and the result goes to the batch delete action.
      AggDetailBookVO[] bookVOs =
            ((IDetailBookBillQueryService)NCLocator.getInstance().lookup(IDetailBookBillQueryService.class))
            .queryByPks(pks);
      this.deleteDL((AggregatedValueObject[]) bookVOs);
   }

   //개요장 실제 삭제
   public void realDeleteDL(AggregatedValueObject[] bills) throws BusinessException{
      List<String> headPks = new ArrayList<String>();
      List<String> bodyPks = new ArrayList<String>();
      // bills must be non-null, with a non-null parent VO on each entry; a null children array
      // just adds no item keys.
      for(AggregatedValueObject bill:bills){
         headPks.add(bill.getParentVO().getPrimaryKey());
         CircularlyAccessibleValueObject[] childrenVO = bill.getChildrenVO();
         if(childrenVO!=null){
            for (CircularlyAccessibleValueObject item:childrenVO){
               bodyPks.add(item.getPrimaryKey());
            }
         }
      }
      //헤더와 본문 데이터 삭제
      EXTableDAO exDao = new EXTableDAO();
      // The header delete always runs, even with an empty key array, and passes null as the
      // split-table parameter; the item delete below is skipped when no item keys were collected.
      exDao.deleteByPK(DetailBookVO.class, null, headPks.toArray(new String[0]));
      if(!bodyPks.isEmpty()){
         exDao.deleteByPK(DetailBookItemVO.class, null, bodyPks.toArray(new String[0]));
      }
   }

   //개요장 실제 삭제
   public void realDeleteDLByPk(String[] pks) throws BusinessException{
      if(ArrayUtils.isNotEmpty(pks)){
         EXTableDAO exDao = new EXTableDAO();
         Map<String, List<String>> splitTableNames = DAOUtil.getSplitTableNames("fip_detailbook_h", pks);
         Set<String> exTableNames = splitTableNames.keySet();
         List<String> list = new ArrayList<String>();
         for(String exTableName:exTableNames) {
            // Keeps the last four characters of each split header table name as a table suffix; a
            // name shorter than four characters would throw StringIndexOutOfBoundsException.
            list.add(exTableName.substring(exTableName.length()-4, exTableName.length()));
         }
         // One parameter carries both base table names with the same suffix list and is shared by
         // the header and item deletes below.
         EXTableParam param = new EXTableParam(new String[] {"fip_detailbook_h","fip_detailbook_b"}, list.toArray(new String[0]));
         exDao.deleteByPK(DetailBookVO.class, param, pks);
         // Items are removed through an IN clause on their header key rather than by their own
         // keys, so no item query is needed.
         exDao.deleteByClause(DetailBookItemVO.class, SqlUtils.getInStr("pk_detailbook", pks), null, param);
      }
   }

   //개요장과 빅데이터(연관ID)삭제
   public void deleteDLAndBD(String[] relationIds, String des_billtype, String des_org) throws BusinessException {
      // Nothing runs unless the bill type passes isProcessDLAndBD and the relation IDs are
      // non-empty.
      if( DetailBookTransUtil.isProcessDLAndBD(des_billtype) && ArrayUtils.isNotEmpty(relationIds)){
         AggDetailBookVO[] bookVOs =
               ((IDetailBookBillQueryService)NCLocator.getInstance().lookup(IDetailBookBillQueryService.class))
               .queryByRelationIdForDelete(relationIds, des_billtype, new String[]{des_org});
         if(ArrayUtils.isNotEmpty(bookVOs)){
            this.realDeleteDL((AggregatedValueObject[]) bookVOs);
         }
         // Big data deletion for this org runs even when no detail books were found.
         FidataUtil.delBigDataByRelationId(relationIds, des_org);
      }
   }

   //개요장과 빅데이터(연관ID, 일치조직 배열)삭제
   public void deleteDLAndBD(String[] relationIds, String des_billtype, String[] des_orgs) throws BusinessException {
      if( DetailBookTransUtil.isProcessDLAndBD(des_billtype) && ArrayUtils.isNotEmpty(relationIds)){
         AggDetailBookVO[] bookVOs =
               ((IDetailBookBillQueryService)NCLocator.getInstance().lookup(IDetailBookBillQueryService.class))
               .queryByRelationIdForDelete(relationIds, des_billtype, des_orgs);
         if(ArrayUtils.isNotEmpty(bookVOs)){
            this.realDeleteDL((AggregatedValueObject[]) bookVOs);
         }
         // A null org array skips big data deletion; otherwise each org gets its own call with the
         // full relation ID list.
         if(des_orgs != null){
            for(String des_org:des_orgs){
               FidataUtil.delBigDataByRelationId(relationIds, des_org);
            }
         }
      }
   }

   //개요장 및 빅데이터 삭제
   public void deleteDLAndBD(AggregatedValueObject[] bills) throws BusinessException{
      // Rows are removed first. Relation IDs are then read from the same headers, skipping empty
      // ones, and passed to big data deletion in one call with no org, even if the list is empty.
      this.realDeleteDL(bills);
      List<String> list = new ArrayList<String>();
      for(AggregatedValueObject bill:bills){
         DetailBookVO parentVO = (DetailBookVO) bill.getParentVO();
         String relationid = parentVO.getRelationid();
         if(StringUtils.isNotEmpty(relationid)){
            list.add(relationid);
         }
      }
      FidataUtil.delBigDataByRelationId(list.toArray(new String[0]));
   }

   //개요장 저장
   public AggregatedValueObject[] saveBills(AggregatedValueObject[] bills) throws BusinessException{
      // Save and update hand the bills wholly to the batch insert and update actions and return
      // what those actions return.
      return new DetailBookInsertBatchBsAction().insertVOs(bills);
   }

   //개요장 업데이트
   public AggregatedValueObject[] updateBills(AggregatedValueObject[] bills) throws BusinessException{
      return new DetailBookUpdateBatchBsAction().updateVOs(bills);
   }


   //dr복구 데이터
   public void restoreBillByDr(String[] pks) throws BusinessException{
      if(ArrayUtils.isNotEmpty(pks)){
         EXTableDAO exDao = new EXTableDAO();
         Map<String, List<String>> splitTableNames = DAOUtil.getSplitTableNames("fip_detailbook_h", pks);
         Set<String> exTableNames = splitTableNames.keySet();
         List<String> list = new ArrayList<String>();
         for(String exTableName:exTableNames) {
            list.add(exTableName.substring(exTableName.length()-4, exTableName.length()));
         }
         EXTableParam param = new EXTableParam(new String[] {"fip_detailbook_h","fip_detailbook_b"}, list.toArray(new String[0]));
         // Only rows flagged dr = 1 are reset to 0, so rows that are already live are left
         // untouched.
         String headSql = "update fip_detailbook_h set dr = 0 where dr = 1 and "+SqlUtils.getInStr("pk_detailbook", pks);
         // Item rows are matched through a subquery on the header table by the same keys, so
         // callers pass only header keys.
         String bodySql = "update fip_detailbook_b set dr = 0 where dr = 1 and pk_detailbook in (select pk_detailbook from fip_detailbook_h where "+ SqlUtils.getInStr("pk_detailbook", pks)+")";
         // Both statements run with the same split-table parameter built above.
         exDao.executeUpdate(headSql, new EXTableParam[]{param});
         exDao.executeUpdate(bodySql, new EXTableParam[]{param});
      }
   }

}
