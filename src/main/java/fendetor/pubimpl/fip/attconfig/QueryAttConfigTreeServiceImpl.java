/*
 * Builds a flat menu list for the attribute-configuration tree from registered bill types that
 * either have a destination service class or are the DL type. For each registered type found in
 * the bill-type cache, it adds a bill-type node, followed directly by that type's module node when
 * the module is cached. Module nodes can therefore repeat when several bill types share a module.
 */
package fendetor.pubimpl.fip.attconfig;

import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.billreg.IFipBillRegisterService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.attconfig.IQueryAttConfigTreeService;

public class QueryAttConfigTreeServiceImpl implements IQueryAttConfigTreeService {

	@Override
	public ExtBillTypeVO[] getMenus() {
		ExtBillTypeVO[] data = null;
		ArrayList<ExtBillTypeVO> array = new ArrayList();

		IFipBillRegisterService ip = (IFipBillRegisterService) NCLocator.getInstance()
				.lookup(IFipBillRegisterService.class);
		BillRegisterVO[] rs = null;
		try {
			rs = ip.queryByWhere(" (desbillservclass is not null or pk_billtype = 'DL')");
		} catch (BusinessException e) {
			// If control returns from the wrapper after a failed query, rs stays null and an empty
			// list is returned.
			ExceptionUtils.wrappException(e);
		}

		if (null != rs) {
			for (int i = 0; i < rs.length; i++) {
				BilltypeVO bill = null;
				// A registered type that is missing from the cache is skipped, and so is its
				// module node.
				bill = PfDataCache.getBillType(rs[i].getPk_billtype());
				if (null != bill) {
					array.add(new ExtBillTypeVO(bill));

					ModuleVO system = null;
					system = PfDataCache.getModuleVO(bill.getSystemcode());
					if (null != system) {
						array.add(new ExtBillTypeVO(system));
					}
				}
			}
		}
		if (array.size() > 0) {
			data = new ExtBillTypeVO[array.size()];
			array.toArray(data);
		}
		// The result is built from the list, so nothing found gives an empty array, not null.
		ExtBillTypeVO[] billsvo = array.toArray(new ExtBillTypeVO[array.size()]);
		return billsvo;
	}

}
