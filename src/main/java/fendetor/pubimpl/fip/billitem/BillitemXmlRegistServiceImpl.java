/*
 * Registers a new FIP bill type from a bill item that carries the type code and name. When the
 * code is absent from the bill-type cache, the method adds a PFXX processor plugin and creates an
 * import scheme from the EAI head VO class. It saves that scheme under the code, then inserts the
 * bill-type record. When the code already exists, it throws a BusinessException with a localized
 * message that takes the code as its argument.
 */
package fendetor.pubimpl.fip.billitem;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.uap.IVOPersistence;
import nc.pubitf.fip.pfxx.FipPlugin4EAI;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.pfxx.EAIImportBillHeadVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pfxx.scheme.BillDefination;
import nc.vo.pfxx.util.PfxxUtils;
import nc.vo.pfxx.xxconfig.BusinessProcessorDefination;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;

import fendetor.pubitf.fip.billitem.IBillitemXmlRegistService;

public class BillitemXmlRegistServiceImpl implements IBillitemXmlRegistService {

	@Override
	public void xmlAutoregis(BillItemVO billItemVO) throws Exception {
		String code = billItemVO.getPk_billtype();
		String name = billItemVO.getAttrname();
		BilltypeVO billtypeVO = PfDataCache.getBillType(code);
		if (billtypeVO == null) {
			BusinessProcessorDefination bpDefination = new BusinessProcessorDefination();
			bpDefination.setBillType(code);
			// A null attribute name stops here with a NullPointerException, before any
			// registration step runs.
			bpDefination.setBillName(name.toString());
			bpDefination.setBaseClassName(EAIImportBillHeadVO.class.getName());
			bpDefination.setModuleName("fip");
			bpDefination.setPartialModuleName("fip");
			bpDefination.setPluginClassName(FipPlugin4EAI.class.getName());
			PfxxUtils.lookUpPFxxFileService().addNewPlugin(bpDefination);
			BillDefination bdvo = PfxxUtils.lookUpPFxxFileService()
					.createBillDefinationByVO(EAIImportBillHeadVO.class.getName());
			// The scheme is saved under the bill type code, the same key that importPFXX later
			// uses to read it back with module fip.
			PfxxUtils.lookUpPFxxFileService().saveSchemeFile(bdvo, code, null, 0);

			BilltypeVO billtype = new BilltypeVO();
			billtype.setPk_billtypecode(code);
			billtype.setBilltypename(name);
			billtype.setSystemcode("FIP");
			// The new type is marked as an accounting, lightweight bill that is neither a
			// transaction type nor an approval bill.
			billtype.setIsaccount(UFBoolean.TRUE);
			billtype.setIstransaction(UFBoolean.FALSE);
			billtype.setIsapprovebill(UFBoolean.FALSE);
			billtype.setIsLightBill(UFBoolean.TRUE);
			IVOPersistence ip = (IVOPersistence) NCLocator.getInstance().lookup(IVOPersistence.class);
			ip.insertVO(billtype);
			// The cache is read again after the insert, and the returned value is not used.
			PfDataCache.getBillType(code);
		} else {
          throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0050", null,
              new String[] {code}));
        }

	}

}
