/*
 * Sorts classification definitions by source system, then target bill type, then display code,
 * comparing each field with StringComparator.
 */
package nc.vo.fip.classdef;

import java.util.Comparator;

import nc.vo.fip.pub.StringComparator;

/**
 * 业务分类定义排序：按来源系统、目标单据类型、分类编码.
 */
public class ClassDefineVOComparator implements Comparator<ClassDefineVO> {

	private final StringComparator comparator = new StringComparator();

	@Override
	public int compare(ClassDefineVO o1, ClassDefineVO o2) {
		// Later keys are consulted only on a tie. Two definitions with equal src_system and
		// des_billtype are ordered by displaycode alone.
		int rs = comparator.compare(o1.getSrc_system(), o2.getSrc_system());
		if (rs == 0)
			rs = comparator.compare(o1.getDes_billtype(), o2.getDes_billtype());
		if (rs == 0)
			rs = comparator.compare(o1.getDisplaycode(), o2.getDisplaycode());
		return rs;
	}
}
