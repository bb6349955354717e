/*
 * Maps target bill type codes to display names. A code that matches one of the enum constants is
 * looked up in the billtype language resource; any other code is returned unchanged.
 */
package nc.vo.fip.operatinglogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nc.vo.ml.NCLangRes4VoTransl;

/**
 * 目标单据类型的多语名称：资源取单据类型编码对应的名称.
 */
public enum DesBillTypeTransInternationEnum {

	C0("C0"), NRESA03("NRESA03"), CCA02("CCA02"), DL("DL");

	private final String billtype;

	private DesBillTypeTransInternationEnum(String billtype) {
		this.billtype = billtype;
	}

	public String getBilltype() {
		return billtype;
	}

	/**
	 * 目标单据类型的多语名称；未登记的单据类型用其编码.
	 */
	public static String[] getInternationNames(Set<String> des_billtypes) {
		List<String> names = new ArrayList<String>();
		// Output follows the set's iteration order, one name per code. For example, {C0, X1} gives
		// [resource text for C0, X1]. An empty set gives an empty array, and a null set throws
		// NullPointerException.
		for (String des_billtype : des_billtypes) {
			String name = des_billtype;
			for (DesBillTypeTransInternationEnum e : values()) {
				if (e.getBilltype().equals(des_billtype)) {
					// The loop continues after a match, but the constants' codes are distinct, so
					// at most one lookup replaces the name.
					name = NCLangRes4VoTransl.getNCLangRes().getStrByID("billtype", e.getBilltype());
				}
			}
			names.add(name);
		}
		return names.toArray(new String[0]);
	}
}
