/*
 * Resolves the external service implementations for a bill type from its registration, which is
 * looked up per group through FipBillRegisterCache. Each public getter picks one registered name
 * and the interface it needs. getService resolves that name through NCLocator, falls back to
 * reflective construction, and returns null when the name is blank or the object lacks the
 * interface. A missing registration, or a name that neither resolves nor instantiates, raises
 * BusinessException.
 */
package nc.itf.fip.pub;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pubitf.fip.external.IBillDrawService;
import nc.pubitf.fip.external.IBillReflectorService;
import nc.pubitf.fip.external.IBillSumService;
import nc.pubitf.fip.external.IControlOrgFinder;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.external.IDesBillSumService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

/**
 * 外部接口中心：按单据注册找到单据类型登记的外部服务（合并部署时本地调用）。
 */
public class FipInterfaceCenter {

	public static IDesBillService getDesBillService(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getDesbillservclass(), IDesBillService.class);
	}

	public static IDesBillSumService getDesBillSumService(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getDesbillsumclass(), IDesBillSumService.class);
	}

	public static IBillReflectorService getBillReflectorService(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getBillreflectclass(), IBillReflectorService.class);
	}

	public static IBillSumService getBillSumService(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getBillsumclass(), IBillSumService.class);
	}

	/** 抽取服务由来源系统的反查服务一并提供 */
	public static IBillDrawService getBillDrawService(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getBillreflectclass(), IBillDrawService.class);
	}

	/** 控制组织由目标单据服务一并提供 */
	public static IControlOrgFinder getControlOrgFinder(String pk_group, String billtype) throws BusinessException {
		return getService(billtype, getRegister(pk_group, billtype).getDesbillservclass(), IControlOrgFinder.class);
	}

	/**
	 * Builds the resource message 01017pub-0105 with the bill type first and the interface name
	 * filling two further placeholders.
	 */
	public static String getNoInterfaceFoundMessage(String billtype, String itfName) {
		return NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0105", null,
				new String[] { billtype, itfName, itfName });
	}

	/**
	 * Every getter fails here, before any service name is read, when the group and bill type have
	 * no registration.
	 */
	private static BillRegisterVO getRegister(String pk_group, String billtype) throws BusinessException {
		BillRegisterVO vo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype);
		if (vo == null) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("common", "UC000-0000807") + billtype
					+ NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0024"));
		}
		return vo;
	}

	/** 登记的是服务名时从服务中心取，否则按类名创建；未实现所需接口时为null */
	private static <T> T getService(String billtype, String name, Class<T> itf) throws BusinessException {
		// A blank or unset name gives null, the same result as an object that does not implement
		// the interface.
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		Object service;
		try {
			// Any RuntimeException from the locator triggers the class-name fallback; the name is
			// trimmed for both attempts.
			service = NCLocator.getInstance().lookup(name.trim());
		} catch (RuntimeException e) {
			try {
				// Needs an accessible no-argument constructor. Any failure is logged with the name
				// and rethrown as a BusinessException naming the bill type and class.
				service = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				Logger.error(name, ex);
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0106", null,
						new String[] { billtype, name }));
			}
		}
		// Example: a registered class implementing only IBillReflectorService is returned by
		// getBillReflectorService, but getBillDrawService returns null for the same name.
		return itf.isInstance(service) ? itf.cast(service) : null;
	}
}
