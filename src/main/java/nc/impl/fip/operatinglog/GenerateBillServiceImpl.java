/*
 * Turns a matrix of bill ids, each row holding a bill type followed by bill PKs, into
 * operating-log lookups by src_relationid. generateBillQuery groups the PKs per row or all
 * together, runs one query per group and tags each log "group0", "group1" and so on by group
 * position. getAppInfoMap groups per row, returns null unless some bill has status "1", keeps logs
 * whose operateflag is 4, requires a single destination bill type and asks IBillRelatedAppService
 * for the app to open. Its result map carries appcode, pagecode, url, a cachekey for two bill
 * types and slimmed logs holding only PK and group id.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.ncc.NCCEnv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.opreatinglog.IGenerateBillService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.link.GenerateParameter;

import fendetor.putitf.riart.billtype.IBillRelatedAppService;

/**
 * 生成凭证接口实现类
 */
public class GenerateBillServiceImpl implements IGenerateBillService {

	/**
	 * For rows {"T1","a","b"} and {"T2","c"}, splitting gives two groups (a,b) and (c); without it
	 * one group (a,b,c). Returns null when nothing usable is given, otherwise a list that may be
	 * empty.
	 */
	public List<OperatingLogVO> generateBillQuery(String[][] billids,GenerateParameter para) throws BusinessException {
		if(billids==null||billids.length==0) return null;
		// A null parameter is replaced by a new GenerateParameter, whose default then decides the
		// split.
		if(para==null)	 para = new GenerateParameter();
		ArrayList<List<FipRelationInfoVO>> list = new ArrayList<>();
		
		if(para.isSplitByBilltype()) {
			for (int i=0;i<billids.length;i++) {
				String[] billpks = billids[i];
				// A row needs the type plus at least one PK; shorter rows are skipped.
				if(billpks==null || billpks.length<2) continue;
				String billtype = billpks[0];
				List<FipRelationInfoVO> srclist = new ArrayList<>();
				 //从1开始，第一个元素为单据类型主键
				for(int j=1;j<billpks.length;j++) {
					String pk_bill = billpks[j];
					if(pk_bill==null) continue;
					FipRelationInfoVO infovo = new FipRelationInfoVO();
					infovo.setPk_billtype(billtype);
					infovo.setRelationID(pk_bill);
					srclist.add(infovo);
				}
				// Groups whose PKs were all null are left out, so group positions need not match
				// row positions: rows {"T1"} and {"T2","x"} give one group, tagged "group0".
				if(!srclist.isEmpty()) list.add(srclist);
			}
		}else {
			// All rows share one list here; each VO keeps its bill type, but only the relation ids
			// are used in the query.
			ArrayList<FipRelationInfoVO> srclist = new ArrayList<>();
			for (int i=0;i<billids.length;i++) {
				String[] billpks = billids[i];
				if(billpks==null || billpks.length<2) continue;
				String billtype = billpks[0];
				 //从1开始，第一个元素为单据类型主键
				for(int j=1;j<billpks.length;j++) {
					String pk_bill = billpks[j];
					if(pk_bill==null) continue;
					FipRelationInfoVO infovo = new FipRelationInfoVO();
					infovo.setPk_billtype(billtype);
					infovo.setRelationID(pk_bill);
					srclist.add(infovo);
				}
			}
			if(!srclist.isEmpty()) list.add(srclist);
		}
		if(list.isEmpty()) return null;

		BaseDAO dao = new BaseDAO();

		ArrayList<OperatingLogVO> oplist1 = new ArrayList<>();
		String groupid = "";
		for (int i=0;i<list.size();i++) {
			List<FipRelationInfoVO> relationList = list.get(i);
			// A group with no logs leaves its id unused, so ids in the result can skip numbers.
			groupid = "group"+i;
			if(relationList==null || relationList.isEmpty()) continue;
			
			ArrayList<String> pklist = new ArrayList<String>();
			for(FipRelationInfoVO vo:relationList) {
				pklist.add(vo.getRelationID());
			}
			// Each group costs one query; the raw collection is cast element by element to
			// OperatingLogVO.
			Collection c = dao.retrieveByClause(OperatingLogVO.class, SqlTools.getInStr("src_relationid", pklist, true));
			if(c==null || c.isEmpty()) continue;

			for(Object object:c) {
				((OperatingLogVO)object).setGroupid(groupid);
			}
			oplist1.addAll(c);
			
		}
		return oplist1;
	}

	/**
	 * Always groups per row; bills collects every non-null PK across rows for the status lookup.
	 */
	public Map<String,Object> getAppInfoMap(String[][] billids) throws BusinessException {
		if(billids==null || billids.length==0) return null;
		ArrayList<List<FipRelationInfoVO>> list = new ArrayList<>();
		ArrayList<String> bills = new ArrayList<>();
		for (int i=0;i<billids.length;i++) {
			String[] billpks = billids[i];
			if(billpks==null || billpks.length<2) continue;
			String billtype = billpks[0];
			List<FipRelationInfoVO> srclist = new ArrayList<>();
			 //从1开始，第一个元素为单据类型主键
			for(int j=1;j<billpks.length;j++) {
				String pk_bill = billpks[j];
				if(pk_bill==null) continue;
				FipRelationInfoVO infovo = new FipRelationInfoVO();
				infovo.setPk_billtype(billtype);
				infovo.setRelationID(pk_bill);
				srclist.add(infovo);
				bills.add(pk_bill);
			}
			if(!srclist.isEmpty()) list.add(srclist);
		}
		
//		判断billid是否存在
		Map<String,String> billStatusMap = new GetBillStatusServiceImpl().getBillStatus(bills);
		Set<String> pkStatus = billStatusMap.keySet();
		List<String> pks = new ArrayList<>();
		for(String pk:pkStatus){
			if("1".equals(billStatusMap.get(pk))) pks.add(pk);
		}
		if(pks.size()==0) return null;
		
		Map<String,Object> map = new HashMap<>();
		BaseDAO dao = new BaseDAO();
		ArrayList<OperatingLogVO> oplist = new ArrayList<>();
		String groupid = "";
		for (int i=0;i<list.size();i++) {
			List<FipRelationInfoVO> relationList = list.get(i);
			groupid = "group"+i;
			if(relationList==null || relationList.isEmpty()) continue;
			
			ArrayList<String> pklist = new ArrayList<String>();
			for(FipRelationInfoVO vo:relationList) {
				pklist.add(vo.getRelationID());
			}
			Collection c = dao.retrieveByClause(OperatingLogVO.class, SqlTools.getInStr("src_relationid", pklist, true));
			if(c==null || c.isEmpty()) continue;

			for(Object object:c) {
				((OperatingLogVO)object).setGroupid(groupid);
			}
			oplist.addAll(c);
			
		}
		
		// set gathers distinct destination bill types, groupidSet the groups with a kept log, and
		// groupmap the kept logs keyed by destination type plus org.
		Set<String> set = new HashSet<>();
		Set<String> groupidSet = new HashSet<>();
		List<OperatingLogVO> pklist = new ArrayList<>();
		
		HashMap<String,List<OperatingLogVO>> groupmap = new HashMap<>();
		for(OperatingLogVO vo:oplist){
			if(vo.getOperateflag().intValue()==4){

				// Type and org are concatenated without a separator: "D1" and "O1" give "D1O1".
				String key = vo.getDes_billtype()+vo.getDes_org();
				List<OperatingLogVO> volist = groupmap.get(key);
				if(volist==null){
					volist=new ArrayList<OperatingLogVO>();
					groupmap.put(key, volist);
				}
				volist.add(vo);

				set.add(vo.getDes_billtype());
				// The returned VO copies only the PK and group id of the matched log.
				OperatingLogVO olvo = new OperatingLogVO();
				olvo.setPk_operatinglog(vo.getPk_operatinglog());
				olvo.setGroupid(vo.getGroupid());
				groupidSet.add(vo.getGroupid());
				pklist.add(olvo);
			}
		}
		map.put("pklist", pklist);
		String url = "";
		// Logs pointing to more than one destination bill type are rejected with an exception.
		if(set.size()>1){
			//所选单据不能超过一种单据类型!
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0121"));
		}else{
			Map<String,String> appMap = new HashMap<>();
			// The third argument is true when kept logs come from more than one group or more than
			// one type and org pair, else false; two rows each yielding a kept log make it true.
			// An empty app map throws either way.
			if(groupidSet.size()>1||groupmap.values().size()>1){
				//无联查节点信息，请重新选择单据！
				appMap = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(set.iterator().next(), 6, true);
				if(appMap==null||appMap.size()<=0) throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410","1101704100027"));
			}else{
				appMap = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(set.iterator().next(), 6, false);
				if(appMap==null||appMap.size()<=0) throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410","1101704100027"));
			}
			// The URL is read from the "pageurl" entry of the app map.
			url = appMap.get("pageurl");
			map.put("appcode", appMap.get("appcode"));
			map.put("pagecode", appMap.get("pagecode"));
		}

		//合并还是未合并
	    boolean isMerged = NCCEnv.isMerged();
	    String merge = "";
	    // The suffix depends on NCCEnv.isMerged and is appended to the cache key below.
	    if(isMerged){
    	  merge = "merge";
    	}else{
    	  merge = "unmerge";
    	}
		
    	//C0: 总账   NRESA03：费用报销
		if("C0".equals(set.iterator().next())){
			map.put("cachekey", "_MadeBillGL"+merge);
		}else if("NRESA03".equals(set.iterator().next())){
			map.put("cachekey", "_MadeBillRESA"+merge);
		}
		map.put("url", url);
		return map;
	}

}
