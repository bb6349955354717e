/*
 * Replaces the doc key stored in an operating log's src_defdoc1 or a message log's defdoc1 with
 * the display name of the doc record it points to. Each method makes three passes. First it groups
 * keys by the defdoc1 of the bill registration for the log's bill type. Then it fetches each
 * group's records in one call through a general accessor, falling back to a FIP accessor. Finally
 * it overwrites each log's field in place when a non-empty name was found. The two methods differ
 * only in the log fields they read and write.
 */
package nc.impl.fip.operatinglog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.opreatinglog.IBusiTypeService;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.ml.MultiLangContext;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.pubimpl.fip.viewdoc.FIPAccessorFactory;

public class BusiTypeServiceImpl implements IBusiTypeService {
	

	@Override
	public OperatingLogVO[] queryByVOs(OperatingLogVO[] vos) throws BusinessException {
		// Maps each registration defdoc1 value, used as the accessor key, to the distinct log keys
		// looked up under it; e.g. keys k1,k1,k2 under registration value D give {D=[k1,k2]}.
		Set<String> set = null;
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		Map<String,String> docNameMap = new HashMap<>();
		// A null vos array throws here; null elements and blank keys are skipped and left
		// unchanged.
		for (OperatingLogVO vo : vos) {
			if (vo != null && vo.getSrc_defdoc1() != null && !"".equals(vo.getSrc_defdoc1())) {
				BilltypeVO billvo = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(vo.getSrc_billtype()).buildPkGroup(vo.getSrc_group()));
				if (billvo != null) {
					BillRegisterVO billregvo = null;
					// For a transaction type the registration is looked up under its parent bill
					// type; a null flag counts as not a transaction.
					if(billvo.getIstransaction()!=null && billvo.getIstransaction().booleanValue()){
						billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(vo.getSrc_group(), billvo.getParentbilltype());
					}else{
						billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(vo.getSrc_group(), billvo.getPk_billtypecode());
					}
					if (billregvo != null && billregvo.getDefdoc1() != null && !"".equals(billregvo.getDefdoc1())) {
						// The set is put back on every pass; when it was already present this only
						// rewrites the same reference.
						set = (Set<String>) map.get(billregvo.getDefdoc1());
						if (set == null) {
							set = new HashSet<String>();
						}
						set.add(vo.getSrc_defdoc1());
						map.put(billregvo.getDefdoc1(), set);
					}
				}

			}
		}
		// The language sequence is treated as one-based: sequence 2 reads name text index 1.
		int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
		for (String key : map.keySet()) {
			Set<String> sets = (Set<String>) map.get(key);
			// GeneralAccessorFactory is tried first; only a null or empty result triggers
			// FIPAccessorFactory, whose accessor is skipped when null.
			IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(key);
			IBDData[] docDatas = accessor.getDocbyPks(sets.toArray(new String[]{}));
			if(docDatas == null || docDatas.length<1){
				accessor = FIPAccessorFactory.getAccessor(key);
				if(accessor !=null ){
					docDatas = accessor.getDocbyPks(sets.toArray(new String[]{}));
				}
			}
			if (docDatas != null && docDatas.length >= 1) {
				for (IBDData data : docDatas) {
					if (data != null) {
						// Falls back to text index 0 when the current language's text is null; an
						// empty name is kept here but ignored by the non-empty check below.
						String displayName =(data.getName().getText(currLangIndex - 1)==null)?data.getName().getText(0): data.getName().getText(currLangIndex - 1);
						docNameMap.put(data.getPk(), displayName);
					}
				}
			}
		}
		// Keys with no name found, or an empty one, keep their raw value, so the returned array,
		// the caller's own, can mix names and keys.
		for (OperatingLogVO logvo : vos) {
			if(logvo!=null && logvo.getSrc_defdoc1()!=null && !"".equals(logvo.getSrc_defdoc1())){
				String docname = docNameMap.get(logvo.getSrc_defdoc1());
				if(docname != null && !"".equals(docname)){
					logvo.setSrc_defdoc1(docname);
				}
			}
		}
		return vos;
	}

	@Override
	public MessageLogVO[] queryByMessageVOs(MessageLogVO[] vos) throws BusinessException {
		Set<String> set = null;
		Map<String, Object> map = new ConcurrentHashMap<String, Object>();
		Map<String,String> docNameMap = new HashMap<>();
		// Same three passes as queryByVOs, but keyed on MessageLogVO's defdoc1, pk_billtype and
		// pk_group.
		for (MessageLogVO vo : vos) {
			if (vo != null && vo.getDefdoc1() != null && !"".equals(vo.getDefdoc1())) {
				BilltypeVO billvo = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(vo.getPk_billtype()).buildPkGroup(vo.getPk_group()));
				if (billvo != null) {
					BillRegisterVO billregvo = null;
					if(billvo.getIstransaction()!=null && billvo.getIstransaction().booleanValue()){
						billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(vo.getPk_group(), billvo.getParentbilltype());
					}else{
						billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(vo.getPk_group(), billvo.getPk_billtypecode());
					}
					if (billregvo != null && billregvo.getDefdoc1() != null && !"".equals(billregvo.getDefdoc1())) {
						set = (Set<String>) map.get(billregvo.getDefdoc1());
						if (set == null) {
							set = new HashSet<String>();
						}
						set.add(vo.getDefdoc1());
						map.put(billregvo.getDefdoc1(), set);
					}
				}

			}
		}
		int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
		for (String key : map.keySet()) {
			Set<String> sets = (Set<String>) map.get(key);
			IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(key);
			IBDData[] docDatas = accessor.getDocbyPks(sets.toArray(new String[]{}));
			if(docDatas == null || docDatas.length<1){
				accessor = FIPAccessorFactory.getAccessor(key);
				if(accessor !=null ){
					docDatas = accessor.getDocbyPks(sets.toArray(new String[]{}));
				}
			}
			if (docDatas != null && docDatas.length >= 1) {
				for (IBDData data : docDatas) {
					if (data != null) {
						String displayName =(data.getName().getText(currLangIndex - 1)==null)?data.getName().getText(0): data.getName().getText(currLangIndex - 1);
						docNameMap.put(data.getPk(), displayName);
					}
				}
			}
		}
		// defdoc1 is overwritten on the passed objects, so the caller's array changes too.
		for (MessageLogVO logvo : vos) {
			if(logvo!=null && logvo.getDefdoc1()!=null && !"".equals(logvo.getDefdoc1())){
				String docname = docNameMap.get(logvo.getDefdoc1());
				if(docname != null && !"".equals(docname)){
					logvo.setDefdoc1(docname);
				}
			}
		}
		return vos;
	}
}
