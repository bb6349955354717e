/*
 * Holds the list of relations that handling one message produced. The list is null until set and
 * is stored by reference, not copied.
 */
package nc.vo.fip.service;

import java.io.Serializable;
import java.util.List;

/**
 * 消息处理结果：消息产生的来源与目标关系.
 */
public class FipMsgResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FipBasicRelationVO> relations;

	public List<FipBasicRelationVO> getRelations() {
		return relations;
	}

	public void setRelations(List<FipBasicRelationVO> relations) {
		this.relations = relations;
	}
}
