/*
 * Orders templates by code with String.compareTo and puts null codes last. For example, comparing
 * null with "A" returns 1.
 */
package nc.vo.fip.transtemplate;

import java.util.Comparator;

/**
 * 转换模板按编码排序（无编码的排在后面）.
 */
public class TransTemplateVOComparator implements Comparator<TransTemplateVO> {

	@Override
	public int compare(TransTemplateVO o1, TransTemplateVO o2) {
		String c1 = o1.getCode();
		String c2 = o2.getCode();
		if (c1 == null || c2 == null) {
			return c1 == null ? (c2 == null ? 0 : 1) : -1;
		}
		return c1.compareTo(c2);
	}
}
