/*
 * Carries one unit of conversion data: the bill object itself, typed only as Object, with its
 * relation record and two UFBoolean flags that start as null. clone makes a shallow field copy, so
 * the copy shares the same data object, relation and flag objects with the original.
 */
package nc.vo.fip.trans;

import java.io.Serializable;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 转换单元：一条来源（或转换后的目标）单据数据及其关联关系。
 */
public class FipTransVO implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private Object datavo;
	private FipBasicRelationVO messagevo;
	private UFBoolean isImmediatelyRun;
	private UFBoolean isAutoConfirm;

	public Object getDatavo() {
		return datavo;
	}

	public void setDatavo(Object datavo) {
		this.datavo = datavo;
	}

	public FipBasicRelationVO getMessagevo() {
		return messagevo;
	}

	public void setMessagevo(FipBasicRelationVO messagevo) {
		this.messagevo = messagevo;
	}

	public UFBoolean getIsImmediatelyRun() {
		return isImmediatelyRun;
	}

	public void setIsImmediatelyRun(UFBoolean isImmediatelyRun) {
		this.isImmediatelyRun = isImmediatelyRun;
	}

	public UFBoolean getIsAutoConfirm() {
		return isAutoConfirm;
	}

	public void setIsAutoConfirm(UFBoolean isAutoConfirm) {
		this.isAutoConfirm = isAutoConfirm;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Not reachable while the class implements Cloneable. The exception is wrapped as
			// unchecked so that clone needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
