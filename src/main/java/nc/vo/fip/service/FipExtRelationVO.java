/*
 * Adds an issum flag to a relation. The inherited conversions build plain FipBasicRelationVO
 * objects and never set or read this flag.
 */
package nc.vo.fip.service;

import nc.vo.pub.lang.UFBoolean;

/**
 * 带汇总标志的关系，翻译时随单据数据传递.
 */
public class FipExtRelationVO extends FipBasicRelationVO {

	private static final long serialVersionUID = 1L;

	private UFBoolean issum;

	public UFBoolean getIssum() {
		return issum;
	}

	public void setIssum(UFBoolean issum) {
		this.issum = issum;
	}
}
