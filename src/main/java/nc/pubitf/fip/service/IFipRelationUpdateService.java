/*
 * Declares four write calls. Each takes a bill type code and an untyped Object array of bills,
 * split into general update, temporary-table update, formal-table update and formal-table add.
 */
package nc.pubitf.fip.service;

import nc.vo.pub.BusinessException;

/**
 * 目标单据回写关联关系（临时表为操作日志，正式表为关联关系）.
 */
public interface IFipRelationUpdateService {

	public void updateBill(String billtypecode, Object[] vos) throws BusinessException;

	public void update4TempBill(String billtypecode, Object[] vos) throws BusinessException;

	public void update4FormalBill(String billtypecode, Object[] vos) throws BusinessException;

	public void add4FormalBill(String billtypecode, Object[] vos) throws BusinessException;
}
