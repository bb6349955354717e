/*
 * Orders settings by source bill type, then target bill type, with nulls first.
 */
package nc.vo.fip.config;

import java.util.Comparator;

/**
 * 平台设置排序：按来源单据类型、目标单据类型.
 */
public class ConfigVOComparator implements Comparator<ConfigVO> {

	@Override
	public int compare(ConfigVO o1, ConfigVO o2) {
		int rs = compare(o1.getSrc_billtype(), o2.getSrc_billtype());
		if (rs == 0)
			rs = compare(o1.getDes_billtype(), o2.getDes_billtype());
		return rs;
	}

	private static int compare(String s1, String s2) {
		// Two nulls compare equal, and null sorts before any string. Otherwise String.compareTo
		// decides, so "A" against "B" gives a negative value that is not necessarily -1.
		if (s1 == null)
			return s2 == null ? 0 : -1;
		return s2 == null ? 1 : s1.compareTo(s2);
	}
}
