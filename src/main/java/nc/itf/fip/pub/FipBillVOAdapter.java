/*
 * Issues unique ids from SequenceGenerator and fills primary keys on body rows that lack one.
 * Non-aggregated bills and bills without bodies are left unchanged.
 */
package nc.itf.fip.pub;

import nc.jdbc.framework.generator.SequenceGenerator;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * 单据VO适配：生成唯一标识，给没有主键的表体行补上唯一标识（交易记录按表体行对应）。
 */
public class FipBillVOAdapter {

	public static String getUUID() {
		// Requests one id and uses the first element of the returned array.
		return new SequenceGenerator(null).generate(null, 1)[0];
	}

	public static void setBodyUniqueId(Object bill) {
		if (!(bill instanceof AggregatedValueObject)) {
			return;
		}
		CircularlyAccessibleValueObject[] bodys = ((AggregatedValueObject) bill).getChildrenVO();
		if (bodys == null) {
			return;
		}
		for (CircularlyAccessibleValueObject body : bodys) {
			// Rows that are not SuperVO, or that already have a key, are skipped.
			if (body instanceof SuperVO && body.getPrimaryKey() == null) {
				((SuperVO) body).setPrimaryKey(getUUID());
			}
		}
	}
}
