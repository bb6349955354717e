/*
 * Declares returning reference names for one entity id.
 */
package fendetor.pubitf.fip.formula;

import nc.vo.pub.BusinessException;

/**
 * 按实体取参照名称
 */
public interface ISearchReferenceService {

	String[] getRenference(String entityid) throws BusinessException;
}
