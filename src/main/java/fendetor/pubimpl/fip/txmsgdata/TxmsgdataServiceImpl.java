/*
 * Works out where a batch of TX bills came from and returns a map telling the caller which page to
 * open for their source bills, or null when the input is null or the source bill type is not
 * found. All bills must share one source type, taken per bill from the trade type or else the bill
 * type. A GL bill type with code C3 gets a fixed page map. Every other type first asks
 * IFipInterfaceService for link data and, only when that is null or empty, builds list or card
 * page data from IBillRelatedAppService.
 */
package fendetor.pubimpl.fip.txmsgdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.opreatinglog.GenerateRelatedBillService;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.itf.fip.opreatinglog.IFipInterfaceService;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.impl.platform.common.util.StringUtils;
import fendetor.pubitf.fip.txmsgdata.ITxmsgdataService;
import fendetor.putitf.riart.billtype.IBillRelatedAppService;

public class TxmsgdataServiceImpl implements ITxmsgdataService {
  
  public Object querySrcBill4TxBill(TXBillVO[] txBills) throws BusinessException {
    // A null array skips everything and returns null at the end of the method.
    if (txBills != null) {
      Set<String> srcBillTypeIdSet = new HashSet<String>();
      List<String> pkList = new ArrayList<>();
      for (TXBillVO txBill : txBills) {
        // Each bill's trade type is preferred over its bill type, the same rule applied to bill 0
        // below. For example, two bills with trade type A plus one with no trade type and bill
        // type B give the set {A, B}, so the next check throws.
        if (txBill.getPk_srctradetypeid() != null) {
          srcBillTypeIdSet.add(txBill.getPk_srctradetypeid());
        } else {
          srcBillTypeIdSet.add(txBill.getPk_srcbilltypeid()); // 无交易类型时取单据类型
        }
        // Empty source ids are dropped, so relationIds can hold fewer entries than there are
        // bills.
        if (StringUtils.isNotEmpty(txBill.getSrcbillid())) {
          pkList.add(txBill.getSrcbillid());
        }
      }
      if (srcBillTypeIdSet.size() > 1) {
        // 来源单据类型不唯一
        throw new BusinessException(
            NCLangRes4VoTransl.getNCLangRes().getStrByID("10170485", "1101704850001"));
      }
      try {
        // The uniqueness check has passed, so the first bill's source type stands for the whole
        // batch.
        String srcBillTypeid = txBills[0].getPk_srctradetypeid();
        if (srcBillTypeid == null) {
          srcBillTypeid = txBills[0].getPk_srcbilltypeid();
        }
        BilltypeVO billTypeVo = NCLocator.getInstance().lookup(IBillTypeService.class).queryByPk(srcBillTypeid);
        // An unknown type gives null rather than an exception.
        if (billTypeVo == null) {
          return null;
        }
        // Both codes are compared ignoring case, and this branch bypasses the interface service
        // and the app lookup entirely.
        if ("GL".equalsIgnoreCase(billTypeVo.getSystemcode())
            && "C3".equalsIgnoreCase(billTypeVo.getPk_billtypecode())) {
          Map<String, Object> resultMap = new HashMap<String, Object>();
          Object[] billvos = NCLocator.getInstance().lookup(GenerateRelatedBillService.class)
              .querySrcBill4TxBill(txBills);
          // When the related-bill service returns null, the map still carries url, appcode,
          // pagecode and scene, but no params entry.
          if (billvos != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("class", "fendetor.pubimpl.fip.generate.LinkThreeDetailProcess");
            params.put("bills", billvos);
            params.put("link", "linkthreedetail");
            resultMap.put("params", params);
          }
          resultMap.put("url", "/fendetor/resources/gl/threedetail/pages/main/index.html");
          resultMap.put("appcode", "20023030");
          resultMap.put("pagecode", "20023030PAGE");
          resultMap.put("scene", "GL");
          return resultMap;
        }
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("billtype", billTypeVo.getPk_billtypecode());
        dataMap.put("relationIds", pkList);
        // 优先使用接口服务返回的联查信息
        Map<String, String> resMap = NCLocator.getInstance().lookup(IFipInterfaceService.class)
            .getLinkSrcBillService(txBills[0].getPk_group(), billTypeVo.getPk_billtypecode(), dataMap);
        // A non-empty interface result is returned as it is; only a null or empty result triggers
        // the app-info fallback.
        if (resMap == null || resMap.size() <= 0) {
          resMap = new HashMap<String, String>();
          Map<String, String> map = null;
          if (txBills.length > 1) {// 此时同时查列表和卡片地址，如果有列表地址就返回列表地址，如果没有返回卡片地址
            // The true and false arguments select the lookups that match the toPage values list
            // and card set beside them.
            map = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(billTypeVo.getPk_billtypecode(), 11, true);
            if (map != null && map.size() > 0) {
              resMap.put("toPage", "list");
            } else {
              // toPage becomes card even when this card lookup also finds nothing.
              map = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(billTypeVo.getPk_billtypecode(), 11, false);
              resMap.put("toPage", "card");
            }
          } else {
            map = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(billTypeVo.getPk_billtypecode(), 11, false);
            resMap.put("toPage", "card");
          }
          // Without app info the map carries only toPage and billtype, with no url.
          if (map != null && map.size() > 0) {
            resMap.put("url", map.get("pageurl"));
            resMap.put("appcode", map.get("appcode"));
            resMap.put("pagecode", map.get("pagecode"));
          } else {
            resMap.put("billtype", billTypeVo.getPk_billtypecode());
          }
        }
        return resMap;
      } catch (BusinessException e) {
        throw e;
      }
    }
    return null;
  }
}
