/*
 * Compares relation records from source documents to destination bill type 'C0' across an
 * organisation's two accounting books, the one of accounttype 1 and one of another type.
 * querySumInfo loads the records, gets both books from getAccountingBooks and lets buildMapTree
 * index the records per system and book, first by source relation id and then by a key built from
 * bill type and src_freedef1. It then counts and totals, per system, the ids found in both books
 * or in only one. queryDetailInfo turns selected ids into rows that pair the two books' sides, and
 * sumBothAmt counts each group's largest src_freedef3 once.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.PfDataCache;
import nc.gl.utils.GLSqlUtil;
import nc.itf.fip.relation.IFipRelation;
import nc.itf.uap.IUAPQueryBS;
import nc.pubitf.fip.service.IFipAccbookDifferQueryService;
import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.fip.accbook.AccbookDifferDetailFormVO;
import nc.vo.fip.accbook.AccbookDifferDetailVO;
import nc.vo.fip.accbook.AccbookDifferSumVO;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.gl.vouchertools.DapsystemVO;
import nc.vo.org.AccountingBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import fendetor.pubitf.gl.lightgl.vouchertools.IDapsystemQryService;

public class FipAccbookDifferQueryService implements
		IFipAccbookDifferQueryService {

	/**
	 * Builds one summary row per source system: quantity 1 counts matches in both books, a group
	 * sharing a src_freedef1 key counting once, while quantities 2 and 3 count ids found only in
	 * the main or only in the other book; each comes with its id set and amount.
	 */
	public AccbookDifferSumVO[] querySumInfo(IQueryScheme queryScheme)
			throws BusinessException {

		//查询凭证生成关联关系
		String sqlwhere = " dr = 0 "
				+ (queryScheme.getWhereSQLOnly() != null ? " and "
						+ queryScheme.getWhereSQLOnly() : "")
				+ " and des_billtype = 'C0' ";
		// The query scheme's condition is added only when it is not null; dr = 0 and des_billtype
		// = 'C0' always apply.
		FipRelationVO[] relations = NCLocator.getInstance().lookup(IFipRelation.class).queryByWhere(sqlwhere);

		// With no relations the method returns null rather than an empty array.
		if (relations == null || relations.length == 0) {
			return null;
		}

		// Books are looked up for the first relation's source org only, and that org is set on
		// every summary row.
		String src_org = relations[0].getSrc_org();

		//查账簿
		Map<String, String> accbookMap = getAccountingBooks(new String[] {src_org});
		// Either book may be null when the org has no matching book of that kind; buildMapTree is
		// then skipped for it.
		String mainAccbook = accbookMap.get(src_org+"_1");
		String reportAccbook = accbookMap.get(src_org+"_2");

		//2层转关，系统-账簿-来源表体ID 通过比较在账簿层面主表表体ID 是否在2个账簿下都存在，实现2个账簿对比
		Map<String, Map<String, List<FipRelationVO>>> relationMap = new HashMap<String, Map<String, List<FipRelationVO>>>();
		
		//2层转关，系统-账簿-自定义项1 通过比较在账簿层面主表自定义项1 是否在2个账簿下都存在，实现2个账簿对比
		Map<String, Map<String, Set<String>>> relationMap_freedef1 = new HashMap<String, Map<String, Set<String>>>();
		
		Set<String> systemSet = new HashSet<String>();
		// Each relation is offered to both books; buildMapTree files it under system plus book id,
		// judging by its des_org.
		for(FipRelationVO relation:relations){
			systemSet.add(relation.getSrc_system());
			//处理主账簿
			if(mainAccbook != null)
				buildMapTree(relation,mainAccbook,relationMap,relationMap_freedef1);
			if(reportAccbook != null)
				buildMapTree(relation,reportAccbook,relationMap,relationMap_freedef1);
		}
		List<AccbookDifferSumVO> sumList = new ArrayList<AccbookDifferSumVO>();
		
		//查询系统
		Map<String, DapsystemVO> systemMap = null;
		try {
			// Supplies system display names; a system missing from the returned map gets a null
			// name.
			systemMap = NCLocator.getInstance().lookup(IDapsystemQryService.class).queryAll();
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}
		
		//挨个系统处理
		for(String system:systemSet){
			// When a book is null the key ends in "null", no tree is stored under it, and that
			// side's id set stays empty.
			String key_main = system + mainAccbook;
			Map<String, List<FipRelationVO>> detailmap_main = relationMap.get(key_main);
			Set<String> srcrelationidset_main = new HashSet<String>();
			if(detailmap_main != null)
				srcrelationidset_main.addAll(detailmap_main.keySet());
			
			String key_report = system + reportAccbook;
			Map<String, List<FipRelationVO>> detailmap_report = relationMap.get(key_report);
			Set<String> srcrelationidset_report = new HashSet<String>();
			if(detailmap_report != null)
				srcrelationidset_report.addAll(detailmap_report.keySet());
			
			//between
			Set<String> both = new HashSet<String>();
			both.addAll(srcrelationidset_main);
			both.retainAll(srcrelationidset_report);
			
			//自定义项有关逻辑
			Map<String, Set<String>> detailmap_freedef1_main = relationMap_freedef1.get(key_main);
			Set<String> freedef1set_main = new HashSet<String>();
			if(detailmap_freedef1_main != null)
				freedef1set_main.addAll(detailmap_freedef1_main.keySet());
			
			Map<String, Set<String>> detailmap_freedef1_report = relationMap_freedef1.get(key_report);
			Set<String> freedef1set_report = new HashSet<String>();
			if(detailmap_freedef1_report != null)
				freedef1set_report.addAll(detailmap_freedef1_report.keySet());
			
			Set<String> both_freedef1 = new HashSet<String>();
			Set<String> both_relationid_freedef1 = new HashSet<String>();
			// Example: main ids {r1,r2,r3}, other ids {r2,r4}, and key K maps to {r3} in main and
			// {r4} in the other book. both starts as {r2}; K is shared, so r3 and r4 join the
			// matched set as one group.
			both_freedef1.addAll(freedef1set_main);
			both_freedef1.retainAll(freedef1set_report);
			
			for(String freedef1:both_freedef1){
				both_relationid_freedef1.addAll(detailmap_freedef1_main.get(freedef1));
				both_relationid_freedef1.addAll(detailmap_freedef1_report.get(freedef1));
			}
			// Removing the group ids before taking the size stops an id that is matched directly
			// and also sits in a shared group from counting twice; in the example bothsize is 1
			// and both becomes {r2,r3,r4}.
			both.removeAll(both_relationid_freedef1);
			int bothsize = both.size();
			both.addAll(both_relationid_freedef1);
			
			//本位币1只存在其中一个账簿
			Set<String> one_main = new HashSet<String>();
			one_main.addAll(srcrelationidset_main);
			// Ids matched only through a shared key leave the one-book sets too; in the example
			// one_main is {r1} and one_report is empty.
			one_main.removeAll(both);
			
			//本位币2只存在其中一个账簿
			Set<String> one_report = new HashSet<String>();
			one_report.addAll(srcrelationidset_report);
			one_report.removeAll(both);
			
			//所有关联关系主键的集合不做呈现
			Set<String> all = new HashSet<String>();
			all.addAll(srcrelationidset_main);
			all.addAll(srcrelationidset_report);

			AccbookDifferSumVO sumvo = new AccbookDifferSumVO();
			sumvo.setSrc_system(system);
			sumvo.setSrc_system_name(systemMap.get(system) == null ? null : systemMap.get(system).getSystypename());
			sumvo.setPk_org(src_org);
			// Each shared key counts as one; the example gives 1 + 1 = 2.
			sumvo.setSumquantity1(bothsize + both_freedef1.size());
			sumvo.setSumquantity2(one_main.size());
			sumvo.setSumquantity3(one_report.size());
			sumvo.setSrc_relations1(both.toArray(new String[0]));
			sumvo.setSrc_relations2(one_main.toArray(new String[0]));
			sumvo.setSrc_relations3(one_report.toArray(new String[0]));
			sumvo.setSrc_relations0(all.toArray(new String[0]));

			//若系统、公司、单据类型必须一致，单据日期可不一致的情况下，取金额较大值汇总。另：两账簿表头自定义项1不同，一个系统下，存在一方做的差异矩阵也可汇总
			
			//本位币金额1  注：若两账簿同一系统同一表头自定义项1存在不同关联关系时，取2个本位币金额的“大值”做比较时有问题
			UFDouble amt_both = UFDouble.ZERO_DBL;
			// set and map0 are shared by the three amount loops of this system, so a key already
			// totalled in amount 1 is not added again in amounts 2 or 3 unless a larger value
			// replaces it, and then only the difference goes into the later amount.
			Set<String> set = new HashSet<String>();
			Map<String, UFDouble> map0 = new HashMap<String, UFDouble>();
			for(String relationid:both){
				//直接取主账簿去算全币种
				List<FipRelationVO> relationList = detailmap_main.get(relationid);
				// A matched id's amounts come from the main book's list when it has one, otherwise
				// from the other book's list, for example r4 above.
				if(relationList != null){
					amt_both = amt_both.add(sumBothAmt(relationList, set, map0));
					continue;
				}
				List<FipRelationVO> relationList_report = detailmap_report.get(relationid);
				if(relationList_report != null){
					amt_both = amt_both.add(sumBothAmt(relationList_report, set, map0));
				}
			}
			sumvo.setSumamount1(amt_both);
			
			//本位币金额2
			UFDouble amt_main = UFDouble.ZERO_DBL;
			for(String relationid:one_main){
				List<FipRelationVO> relationList = detailmap_main.get(relationid);
				if(relationList != null){
					amt_main = amt_main.add(sumBothAmt(relationList, set, map0));
				}
			}
			
			sumvo.setSumamount2(amt_main);
			
			//本位币金额3
			UFDouble amt_report = UFDouble.ZERO_DBL;
			for(String relationid:one_report){
				List<FipRelationVO> relationList = detailmap_report.get(relationid);
				if(relationList == null) continue;
				amt_report = amt_report.add(sumBothAmt(relationList, set, map0));
			}
			sumvo.setSumamount3(amt_report);
			
			sumList.add(sumvo);
		}
		
		// One row per distinct source system of the relations, in HashSet order.
		return sumList.toArray(new AccbookDifferSumVO[0]);
	}

	/**
	 * Merges the relations behind the selected ids of one system into detail rows: relations
	 * sharing a bill-type/src_freedef1 key share one row, others get one row per source relation
	 * id. Fields ending 1 hold the main book's side and fields ending 2 any other destination.
	 */
	public AccbookDifferDetailVO[] queryDetailInfo(String src_system,String src_org, String[] src_relationids, Integer flag) throws BusinessException {
		//查询生成凭证关联关系
		String sqlwhere = " dr = 0 and des_billtype = 'C0' and src_system = '"+(src_system == null ? null : src_system.replace("'", "''"))+"' and "
		+GLSqlUtil.buildInSql("src_relationid", src_relationids);
		// Single quotes in src_system are doubled before it goes inside the literal; a null system
		// becomes the literal 'null'.
		FipRelationVO[] relations = NCLocator.getInstance().lookup(IFipRelation.class).queryByWhere(sqlwhere);

		if (relations == null || relations.length == 0) {
			return null;
		}

		List<AccbookDifferDetailVO> detailList = new ArrayList<AccbookDifferDetailVO>();
		
		//查账簿
		Map<String, String> accbookMap = getAccountingBooks(new String[] {src_org});
		// Only the main book is needed: a relation whose des_org equals it fills slot 1, any other
		// fills slot 2.
		String mainAccbook = accbookMap.get(src_org+"_1");

		//key:来源表体ID或自定义项1
		Map<String,AccbookDifferDetailVO> map = new HashMap<String, AccbookDifferDetailVO>();
		for (FipRelationVO relation:relations){
			// Key example: bill type F0 with src_freedef1 A1 gives F0A1; types DU and DUAP also
			// insert src_busidate between type and value. No src_freedef1 gives null, and the row
			// is then stored under src_relationid.
			String key = relation.getSrc_freedef1() == null ? null:("DU".equals(relation.getSrc_billtype())||"DUAP".equals(relation.getSrc_billtype()) ? relation.getSrc_billtype()+relation.getSrc_busidate():relation.getSrc_billtype())+relation.getSrc_freedef1();//自定义项1
			String src_relationid = relation.getSrc_relationid();
			// A keyed relation looks only under its key, not under its relation id.
			AccbookDifferDetailVO vo = map.get(src_relationid);
			if(key != null){
				vo = map.get(key);
			}
			// The first relation of a row fixes its source fields, including src_relationid and
			// the bill type ids looked up through PfDataCache.
			if(vo == null){
				AccbookDifferDetailVO detailvo = new AccbookDifferDetailVO();
				if(key != null)
					map.put(key, detailvo);
				else
					map.put(src_relationid, detailvo);
				
				detailvo.setSrc_system(relation.getSrc_system());
				detailvo.setSrc_billtype(PfDataCache.getBillType(relation.getSrc_billtype()).getPk_billtypeid());
				detailvo.setSrc_billtypecode(relation.getSrc_billtype());
				detailvo.setSrc_relationid(relation.getSrc_relationid());
				detailvo.setSrc_org(relation.getSrc_org());
				detailvo.setSrc_busidate(relation.getSrc_busidate());
				detailvo.setSrc_freedef1(relation.getSrc_freedef1());
				detailvo.setSrc_freedef3(relation.getSrc_freedef3());
				detailvo.setDes_system(relation.getDes_system());
				detailvo.setDes_billtype(PfDataCache.getBillType(relation.getDes_billtype()).getPk_billtypeid());
				detailvo.setDes_billtypecode(relation.getDes_billtype());
				if(mainAccbook != null && mainAccbook.equals(relation.getDes_org())){
					detailvo.setPk_relation1(relation.getPk_relation());
					detailvo.setDes_busidate1(relation.getDes_busidate());
					detailvo.setDes_org1(relation.getDes_org());
					detailvo.setDes_relationid1(relation.getDes_relationid());
					detailvo.setDes_freedef1_1(relation.getDes_freedef1());
				}else{
					detailvo.setPk_relation2(relation.getPk_relation());
					detailvo.setDes_busidate2(relation.getDes_busidate());
					detailvo.setDes_org2(relation.getDes_org());
					detailvo.setDes_relationid2(relation.getDes_relationid());
					detailvo.setDes_freedef1_2(relation.getDes_freedef1());
				}
			}else{
				//取2个本位币金额的“大值”
				if(new UFDouble(vo.getSrc_freedef3()).compareTo((new UFDouble(relation.getSrc_freedef3()))) < 0){
					// Reached only when the stored src_freedef3 is smaller, so a merged row keeps
					// the largest value; both are parsed as UFDouble.
					vo.setSrc_freedef3(relation.getSrc_freedef3());
				}
				
				// A later relation for the same side overwrites that side's fields, so the last
				// one read wins.
				if(mainAccbook != null && mainAccbook.equals(relation.getDes_org())){
					vo.setPk_relation1(relation.getPk_relation());
					vo.setDes_busidate1(relation.getDes_busidate());
					vo.setDes_org1(relation.getDes_org());
					vo.setDes_relationid1(relation.getDes_relationid());
					vo.setDes_freedef1_1(relation.getDes_freedef1());
				}else{
					vo.setPk_relation2(relation.getPk_relation());
					vo.setDes_busidate2(relation.getDes_busidate());
					vo.setDes_org2(relation.getDes_org());
					vo.setDes_relationid2(relation.getDes_relationid());
					vo.setDes_freedef1_2(relation.getDes_freedef1());
				}
			}
		}
		
		detailList.addAll(map.values());

		return detailList.toArray(new AccbookDifferDetailVO[0]);
	}

	/**
	 * Returns the org with its book of accounttype 1 in des_org1 and a book of another type in
	 * des_org2; a book not found leaves its field unset.
	 */
	public AccbookDifferDetailFormVO queryDetailFormInfo(String src_org) throws BusinessException {
		AccbookDifferDetailFormVO formvo = new AccbookDifferDetailFormVO();
		formvo.setSrc_org(src_org);

		//查账簿
		Map<String, String> accbookMap = getAccountingBooks(new String[] {src_org});
		
		if(accbookMap == null)
			return formvo;
		
		String key_main = src_org + "_1";
		String key_report = src_org + "_2";
		if(accbookMap.get(key_main) != null)
			formvo.setDes_org1(accbookMap.get(key_main));
		if(accbookMap.get(key_report) != null)
			formvo.setDes_org2(accbookMap.get(key_report));
		
		return formvo;
	}

	//2层转关，系统-账簿-来源表体ID 通过比较在账簿层面主表表体ID 是否在2个账簿下都存在，实现2个账簿对比
	private void buildMapTree(FipRelationVO relation,String accbook,
			Map<String, Map<String, List<FipRelationVO>>> relationMap,
			Map<String, Map<String, Set<String>>> relationMap_freedef1) {
		// Adds one relation to the indexes of system plus accbook: relationMap maps source
		// relation id to relations, relationMap_freedef1 maps the bill-type/src_freedef1 key to
		// source relation ids. A new id or key is added only when des_org equals accbook; an
		// existing one takes the relation whatever its des_org.
		String src_system = relation.getSrc_system();
		String src_relationid = relation.getSrc_relationid();
		// Same key rule as queryDetailInfo; it is null without src_freedef1, so such relations
		// never enter relationMap_freedef1.
		String src_freedef1 = relation.getSrc_freedef1() == null ? null:("DU".equals(relation.getSrc_billtype())||"DUAP".equals(relation.getSrc_billtype()) ? relation.getSrc_billtype()+relation.getSrc_busidate():relation.getSrc_billtype())+relation.getSrc_freedef1();//自定义项1

		String key = src_system+accbook;
		Map<String, List<FipRelationVO>> map = relationMap.get(key);
		Map<String, Set<String>> map_freedef1 = relationMap_freedef1.get(key);
		// The first relation for a key creates both inner maps even when its des_org belongs to
		// another book, leaving that book present with empty maps.
		if(map == null){
			Map<String, List<FipRelationVO>> detailMap = new HashMap<String, List<FipRelationVO>>();
			relationMap.put(key, detailMap);
			Map<String, Set<String>> detailMap_freedef1 = new HashMap<String, Set<String>>();
			relationMap_freedef1.put(key, detailMap_freedef1);

			List<FipRelationVO> relationList = new ArrayList<FipRelationVO>();
			Set<String> relationSet_freedef1 = new HashSet<String>();
			if(accbook.equals(relation.getDes_org())){
				detailMap.put(src_relationid, relationList);
				relationList.add(relation);
				
				if(src_freedef1 != null){
					detailMap_freedef1.put(src_freedef1, relationSet_freedef1);
					relationSet_freedef1.add(src_relationid);
				}
			}
		}else{
			List<FipRelationVO> relationList = map.get(src_relationid);
			if(relationList == null){
				List<FipRelationVO> relationList_new = new ArrayList<FipRelationVO>();
				if(accbook.equals(relation.getDes_org())){
					map.put(src_relationid, relationList_new);
					relationList_new.add(relation);
				}
			}
			else
				relationList.add(relation);
			
			Set<String> relationSet = map_freedef1.get(src_freedef1);
			if(relationSet == null){
				Set<String> relationSet_new = new HashSet<String>();
				if(accbook.equals(relation.getDes_org())){
					if(src_freedef1 != null){
						map_freedef1.put(src_freedef1, relationSet_new);
						relationSet_new.add(src_relationid);
					}
				}
			}
			else
				relationSet.add(src_relationid);
		}
	}

	/**
	 * <p>
	 * 查询指定财务组织的账簿
	 * <p>
	 * 
	 * @param financeOrgs
	 * @throws BusinessException
	 */
	private Map<String,String> getAccountingBooks(String[] financeOrgs)
			throws BusinessException {
		// Maps org+"_1" to a book of accounttype 1 and org+"_2" to one of any other type, reading
		// books whose accountenablestate is 2; books A (type 1) and B (type 3) of org O give
		// {O_1=A, O_2=B}. The result is empty, not null, when nothing is found.
		HashMap<String,String> fiannace_accbookMap = new HashMap<String, String>();
		if (financeOrgs != null) {
			// 查询条件
			StringBuilder condition = new StringBuilder();
			condition.append(GLSqlUtil.buildInSql("pk_relorg",
					financeOrgs));
			condition.append(" and ");
			condition.append("accountenablestate").append(" = ")
					.append(2);
			Collection<AccountingBookVO> accbooks = NCLocator.getInstance()
					.lookup(IUAPQueryBS.class)
					.retrieveByClause(
							AccountingBookVO.class,
							condition.toString(),
							new String[] { "pk_accountingbook",
									"accounttype",
									"pk_relorg" });
			if (accbooks != null && accbooks.size() > 0) {
				AccountingBookVO[] vos = accbooks.toArray(new AccountingBookVO[accbooks
						.size()]);
				for(int i = 0;i < vos.length;i++){
					Integer accountType = vos[i].getAccounttype();
					String accountingbook = vos[i].getPk_accountingbook();
					
					String key_main = vos[i].getPk_relorg() + "_1";
					String key_report = vos[i].getPk_relorg() + "_2";
					if(accountType.intValue() == 1)
						fiannace_accbookMap.put(key_main, accountingbook);
					else
						fiannace_accbookMap.put(key_report, accountingbook);
					// Stops as soon as the current book's org has both keys; until then a later
					// book of the same kind replaces an earlier one.
					if(fiannace_accbookMap.get(key_main) != null && fiannace_accbookMap.get(key_report) != null)
						return fiannace_accbookMap;
				}
			}
		}
		return fiannace_accbookMap;
	}
	
	//若系统、公司、单据类型必须一致，单据日期可不一致的情况下，取金额较大值汇总。另：两账簿表头自定义项1不同，一个系统下，存在一方做的差异矩阵也可汇总
	private UFDouble sumBothAmt(List<FipRelationVO> relationList,Set<String> set,Map<String, UFDouble> map0) {
		// Returns what this list adds to a running total that keeps, per key, the largest
		// src_freedef3 seen; the key is the bill-type/src_freedef1 key or else the relation id.
		// set marks counted keys and map0 their counted values, both shared with the caller's
		// other calls. Example: 100 then 150 for one key return 100 and then 150 - 100 = 50,
		// totalling 150; a later 80 returns 0.
		UFDouble amt_both = UFDouble.ZERO_DBL;
		for(FipRelationVO relationvo:relationList){
			//本位币金额1  注：若两账簿同一系统同一表头自定义项1存在不同关联关系时，取2个本位币金额的“大值”做比较时有问题
			String src_freedef1 = relationvo.getSrc_freedef1() == null ? null:("DU".equals(relationvo.getSrc_billtype())||"DUAP".equals(relationvo.getSrc_billtype()) ? relationvo.getSrc_billtype()+relationvo.getSrc_busidate():relationvo.getSrc_billtype())+relationvo.getSrc_freedef1();//自定义项1
			if(src_freedef1 == null)
				src_freedef1 = relationvo.getSrc_relationid();
			// A larger amount for a counted key swaps the old value for the new one in this call's
			// total; the key then adds nothing more.
			if(map0.get(src_freedef1) != null && map0.get(src_freedef1).compareTo(new UFDouble(relationvo.getSrc_freedef3())) < 0){
				amt_both = amt_both.sub(new UFDouble(map0.get(src_freedef1)));
				amt_both = amt_both.add(new UFDouble(relationvo.getSrc_freedef3()).doubleValue());
				
				map0.put(src_freedef1, new UFDouble(relationvo.getSrc_freedef3()));
			}
			if(set.contains(src_freedef1))
				continue;
			amt_both = amt_both.add(new UFDouble(relationvo.getSrc_freedef3()).doubleValue());
			set.add(src_freedef1);
			
			map0.put(src_freedef1, new UFDouble(relationvo.getSrc_freedef3()));
		}
		return amt_both;
	}
}
