/*
 * Turns each accounting relation record into a voucher event and fires it synchronously through
 * the platform event dispatcher, one event per record, all sharing the given source ID and event
 * type. The event payload carries the source relation key plus the destination side of the
 * relation: accounting book, voucher key, date, number, bill type and voucher type.
 */
package fendetor.bs.fip.utils;

import java.util.List;

import nc.bs.businessevent.BusinessEvent;
import nc.bs.businessevent.EventDispatcher;
import nc.bs.logging.Logger;
import nc.vo.fip.pub.FipVoucherEventVO;
import nc.vo.fip.relation.FipRelationVO;

public class FipEventDispatcher {

	/**
	 * <pre>
	 * 发布FIP业务事件，同步方法
	 * </pre>
	 * 
	 * @param sourceID
	 * @param eventType
	 * @param relationList
	 */
	public static void fireEventSync(String sourceID, String eventType, List<FipRelationVO> relationList) {
		// A null or empty list fires nothing.
		if (relationList == null || relationList.isEmpty()) {
			return;
		}

		for (FipRelationVO vo : relationList) {
			FipVoucherEventVO eventVO = new FipVoucherEventVO();
			eventVO.setSrcRelationId(vo.getSrc_relationid());
			eventVO.setPk_accbook(vo.getDes_org());
			eventVO.setPk_voucher(vo.getDes_relationid());
			eventVO.setVoucherDate(vo.getDes_busidate());
			eventVO.setVoucherNo(vo.getDes_freedef1());
			eventVO.setDesBillType(vo.getDes_billtype());
			eventVO.setVoucherType(vo.getPk_vouchertype());

			BusinessEvent event = new BusinessEvent(sourceID, eventType, eventVO);
			// A failure while firing one event is logged and swallowed, so the loop goes on to the
			// remaining relations and the caller never sees the exception.
			try {
				EventDispatcher.fireEventSync(event);
			} catch (Exception e) {
				Logger.error("---fire event error----", e);
			}
		}
	}

}
