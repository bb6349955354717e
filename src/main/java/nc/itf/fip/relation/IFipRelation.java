/*
 * Service contract for FipRelationVO association rows. It covers array insert, update, delete and
 * deleteReal, and reads of all rows, by where-clause text, by primary keys or by destination
 * relation ids. It also returns single-column string lists by where clause or by source relation
 * ids. Both bulk deletes take a UFBoolean includebill flag; one returns a primitive count, the
 * other a boxed Integer.
 */
package nc.itf.fip.relation;

import java.util.List;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 关联关系服务.
 */
public interface IFipRelation {

	void delete(FipRelationVO[] vos) throws BusinessException;

	void deleteReal(FipRelationVO[] vos) throws BusinessException;

	FipRelationVO[] insert(FipRelationVO[] vos) throws BusinessException;

	FipRelationVO[] queryAll() throws BusinessException;

	FipRelationVO[] queryByWhere(String wherepart) throws BusinessException;

	FipRelationVO[] update(FipRelationVO[] vos) throws BusinessException;

	int deleteByWhere(String wherepart, UFBoolean includebill) throws BusinessException;

	List<String> queryListByWhere(String fieldname, String wherepart) throws BusinessException;

	FipRelationVO[] queryByPKs(String[] pks) throws BusinessException;

	FipRelationVO[] queryByDesRelations(String[] desRelationids) throws BusinessException;

	Integer deleteByDesRelations(String[] desRelationids, UFBoolean includebill) throws BusinessException;

	List<String> queryListBySrcRelations(String fieldname, String[] srcRelationids) throws BusinessException;
}
