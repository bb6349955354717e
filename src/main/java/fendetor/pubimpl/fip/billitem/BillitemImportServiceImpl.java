/*
 * Rebuilds the bill items of one bill type from its PFXX import scheme under the fip module. Every
 * field of every scheme record becomes a new item, with position 1 for head records and 2 for all
 * others. Each new item keeps the entity attribute previously mapped to the same position and
 * attribute code. The new items are saved in one batch that also deletes every existing item of
 * the type, so a re-import replaces the items instead of appending to them.
 */
package fendetor.pubimpl.fip.billitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billitem.IFipBillItemService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pfxx.scheme.BillDefination;
import nc.vo.pfxx.scheme.Field;
import nc.vo.pfxx.scheme.Record;
import nc.vo.pfxx.util.PfxxUtils;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.billitem.IBillitemImportService;

public class BillitemImportServiceImpl implements IBillitemImportService {

	@Override
	public void importPFXX(String pk_billtype) throws BusinessException {
		// A null bill type, or a type with no scheme, leaves the existing items untouched.
		if (pk_billtype != null) {
			BillDefination billDefination = PfxxUtils.lookUpPFxxFileService().getSchemeDefination(pk_billtype, "fip");
			if (billDefination != null) {
				ArrayList<BillItemVO> bilist = new ArrayList<BillItemVO>();
				List<Record> records = billDefination.getRecords();
				IFipBillItemService ip = (IFipBillItemService) NCLocator.getInstance()
						.lookup(IFipBillItemService.class);
				BillItemVO queryitem = new BillItemVO();
				queryitem.setPk_billtype(pk_billtype);
				BillItemVO[] items = ip.queryByVO(queryitem);
				Map<String,String> entityMap = new HashMap<>();
				if(items!=null){
					for (BillItemVO billItem : items) {
						// The key joins position and code with no separator; for example, position
						// 1 and code amount give 1amount.
						String key = billItem.getPosition()+billItem.getAttrcode();
						entityMap.put(key,billItem.getEntity_attr());
					}
				}
				for (Record record : records) {

					List<Field> fields = record.getFields();

					for (Field field : fields) {
						BillItemVO bivo = new BillItemVO();
						bivo.setAttrcode(field.getMatchTag());
						bivo.setAttrname(field.getDesc());
						bivo.setPk_billtype(pk_billtype);
						bivo.setPosition("head".equals(record.getType()) ? 1 : 2);

						bivo.setDoctype(field.getBaseDocMetaDataID());
						// The lookup key is rebuilt the same way from the record type, so a head
						// field amount reads the mapping stored under 1amount.
						bivo.setEntity_attr(entityMap.get( ("head".equals(record.getType())?1:2) + field.getMatchTag()));
						bilist.add(bivo);
					}
				}
				// When the scheme has no fields, nothing is saved and the old items remain.
				if(!bilist.isEmpty()){
					BatchOperateVO vo = new BatchOperateVO();
					vo.setAddObjs(bilist.toArray());
					if(items!=null&&items.length>0){
						vo.setDelObjs(items);
					}
					ip.batchSave(vo);
				}
			}
		}

	}

}
