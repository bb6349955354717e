/*
 * Takes groups of source bill references, finds their summary relation records that have no group
 * yet, and passes them to the generate service's sumSrcBill, tagged with one group id per input
 * group.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import nc.impl.fip.generate.FipGenerateProxy;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.generate.IGenerateService;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;

public class FipBillProcessBO {
	/**
	 * 汇总勾兑单据的数据
	 * 
	 * @param srcbillinfos
	 * @throws BusinessException
	 */
	public void generateSumBills(
			FipRelationInfoVO[][] srcbillinfos) throws BusinessException {
		// Each non-null inner array becomes one group, named group1, group2 and so on, counting
		// only non-null arrays; null input or no non-null entry does nothing.
		if(srcbillinfos!=null) {
			HashMap<String, String> groupidmap=new HashMap<String, String>();
			int groupindex=1;
			ArrayList<String> pklist=new ArrayList<String>();
			String billtype=null;
			HashMap<String, ArrayList<String>> typepkmap=new HashMap<String, ArrayList<String>>();
			for (FipRelationInfoVO[] fipRelationInfoVO : srcbillinfos) {
				if(fipRelationInfoVO!=null) {
					String groupid="group"+groupindex;
					groupindex++;
					for (FipRelationInfoVO fipRelationInfoVO2 : fipRelationInfoVO) {
						if(fipRelationInfoVO2!=null) {
							// Ids are bucketed by bill type so each type needs one query; the
							// group id is stored under bill type plus relation id, and an id
							// listed in two groups keeps the later one.
							billtype=fipRelationInfoVO2.getPk_billtype();
							ArrayList<String> typepks=typepkmap.get(billtype);
							if(typepks==null) {
								typepks=new ArrayList<String>();
								typepkmap.put(billtype, typepks);
							}
							typepks.add(fipRelationInfoVO2.getRelationID());
							String key=""+fipRelationInfoVO2.getPk_billtype()+fipRelationInfoVO2.getRelationID();
							groupidmap.put(key, groupid);
							pklist.add(fipRelationInfoVO2.getRelationID());
						}
					}
				}
			}
			if(!pklist.isEmpty()) {
				IFipSumRelation fipSumRelation=new FipSumRelationProxy();
				ArrayList<SumRelationVO> sumlist=new ArrayList<SumRelationVO>();
				for (String type : typepkmap.keySet()) {
					// Only records whose groupid is null or '~' are read; quotes in the type are
					// doubled.
					SumRelationVO[] typerelations=fipSumRelation.queryByWhere(" isnull(groupid,'~')='~' and src_billtype='"+(type == null ? null : type.replace("'", "''"))
							+"' and " + SqlTools.getInStr("src_relationid", typepkmap.get(type),true));
					if(typerelations!=null) {
						sumlist.addAll(Arrays.asList(typerelations));
					}
				}
				SumRelationVO[] sumrelations=sumlist.isEmpty() ? null : sumlist.toArray(new SumRelationVO[0]);
				if(sumrelations!=null) {
					if(sumrelations.length!=pklist.size()) {
						
					}
					ArrayList<OperatingLogVO> volist=new ArrayList<OperatingLogVO>();
					for (SumRelationVO sumRelationVO : sumrelations) {
						OperatingLogVO opvo=FipBasicRelationVO.convertFromSumRelationVO(sumRelationVO).convertToOperatingLogVO();
						// The key is rebuilt from the record's bill type and relation id; a record
						// with no entry gets a null group id.
						opvo.setGroupid(groupidmap.get(""+opvo.getSrc_billtype()+opvo.getSrc_relationid()));
						volist.add(opvo);
					}
					IGenerateService generateService=new FipGenerateProxy();
					// Records of every bill type go to sumSrcBill in one call.
					generateService.sumSrcBill(volist.toArray(new OperatingLogVO[0]));
				}
			}
		}
	}
}
