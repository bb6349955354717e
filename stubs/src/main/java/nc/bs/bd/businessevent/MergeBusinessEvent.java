/* Stand-in for the base-data module's merge event: one document (source) merged into another (target). */
package nc.bs.bd.businessevent;

import nc.bs.businessevent.BusinessEvent;
import nc.vo.pub.SuperVO;

public class MergeBusinessEvent extends BusinessEvent {

	private final SuperVO targetVO;

	public MergeBusinessEvent(String sourceID, String eventType, SuperVO sourceVO, SuperVO targetVO) {
		super(sourceID, eventType, sourceVO);
		this.targetVO = targetVO;
	}

	public SuperVO getSourceVO() {
		return (SuperVO) getObject();
	}

	public SuperVO getTargetVO() {
		return targetVO;
	}
}
