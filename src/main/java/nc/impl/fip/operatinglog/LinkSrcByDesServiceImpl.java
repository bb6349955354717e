/*
 * Finds the source bills behind a destination bill and tells the caller whether they can be shown
 * as one bill type. Relations come from the relation query service, and summarized ones are
 * expanded through their sum-relation groups. The expanded sources are grouped by bill type, and a
 * single type is then checked with the interface service, which can still set the multi-type flag.
 * The result map holds the flag under "mutitype" and the log rows built from the relations under
 * "grid".
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.opreatinglog.IFipInterfaceService;
import nc.itf.fip.opreatinglog.ILinkSrcByDesService;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.pubitf.fip.service.IFipRelationQueryService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class LinkSrcByDesServiceImpl implements ILinkSrcByDesService{

	@Override
	public Map<String,Object> linkSrcByDes(FipRelationInfoVO desinfovo) throws BusinessException {
		IFipRelationQueryService ip = NCLocator.getInstance().lookup(IFipRelationQueryService.class);
		FipBasicRelationVO[] relationinfo = ip.queryRelationsByDes(desinfovo);
		if(relationinfo == null || relationinfo.length == 0){
			// No relations for the destination is an error, not an empty result.
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("10170410","1101704100024"));
		}
		ArrayList<String> groupidlist = new ArrayList<String>();
		ArrayList<FipRelationInfoVO> srcinfolist = new ArrayList<FipRelationInfoVO>();
		for (FipBasicRelationVO fipBasicRelationVO : relationinfo) {
			UFBoolean sumflag = fipBasicRelationVO.getSumflag();
			// A null sum flag counts as not summarized.
			boolean bflag = sumflag==null?false:sumflag.booleanValue();
			if(bflag){
				// For summarized relations the source relation id holds a sum-relation group id,
				// which is expanded below in one IN query.
				groupidlist.add(fipBasicRelationVO.getSrcRelation().getRelationID());
			}else{
				srcinfolist.add(fipBasicRelationVO.getSrcRelation());
			}
			
		}
		if(!groupidlist.isEmpty()){
			IFipSumRelation ipx  = NCLocator.getInstance().lookup(IFipSumRelation.class);
			SumRelationVO[] volist = ipx.queryByWhere(SqlTools.getInStr("groupid", groupidlist, false));
			if(volist != null){
				for(SumRelationVO sumRelationVO :volist){
					srcinfolist.add(FipBasicRelationVO.convertFromSumRelationVO(sumRelationVO).getSrcRelation());
				}
			}
		}
		HashMap<String, List<FipRelationInfoVO>> groupmap = new HashMap<String, List<FipRelationInfoVO>>();
		for (FipRelationInfoVO fipRelationInfoVO : srcinfolist) {
			List<FipRelationInfoVO> list = groupmap.get(fipRelationInfoVO.getPk_billtype());
			if(list == null) {
				list = new ArrayList<FipRelationInfoVO>();
				groupmap.put(fipRelationInfoVO.getPk_billtype(), list);
			}
			list.add(fipRelationInfoVO);
		}
		Set<String> keyset = groupmap.keySet();
		boolean mutitype = false;
		// Null is returned when nothing is left to group, e.g. every relation was summarized and
		// no group rows were found.
		if(keyset.isEmpty()){
			return null;
		} else if(keyset.size() > 1) {
			mutitype = true;
		}

        OperatingLogVO[] logvos = null;
        if(relationinfo!=null){
            // The grid rows come from the relations returned for the destination, not from the
            // expanded source list, and are then replaced by what queryByVOs returns.
            logvos = new OperatingLogVO[relationinfo.length];
            for (int i = 0; i < logvos.length; i++) {
                logvos[i] = relationinfo[i].convertToOperatingLogVO();
            }
           logvos =  new BusiTypeServiceImpl().queryByVOs(logvos);
        }

        
        //单一单据类型时，调用界面的接口判断是关联关系还是穿透单据.
        if (!mutitype) {
            List<String> pkList = new ArrayList<String>();
            //来源单据主键
            String specialBilltype = null;
            String srcGroup = null;
            if (logvos != null && logvos.length > 0) {
                // Bill type and group are taken from the first row only, while the source relation
                // ids of all rows are sent.
                specialBilltype = logvos[0].getSrc_billtype();
                srcGroup = logvos[0].getSrc_group();
                for (OperatingLogVO logvo : logvos) {
                    pkList.add(logvo.getSrc_relationid());
                }
            }
            
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("billtype", specialBilltype);
            dataMap.put("relationIds",pkList);
            Map<String, String> resMap = NCLocator.getInstance().lookup(IFipInterfaceService.class).getLinkSrcBillService(srcGroup,specialBilltype,dataMap);
            if (resMap != null) {
                String toFipList = resMap.get("toFipList");
                // A "Y" answer sets the flag as if several bill types were present.
                if ("Y".equals(toFipList)) {
                    //如果是穿透单据类型
                    mutitype = true;
                }

            }

        }
        
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("mutitype", Boolean.valueOf(mutitype));
        map.put("grid", logvos);
		return map;
	}

}
