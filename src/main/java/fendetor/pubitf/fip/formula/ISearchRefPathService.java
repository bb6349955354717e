/*
 * Declares looking up a reference path string for an entity id.
 */
package fendetor.pubitf.fip.formula;

import nc.vo.pub.BusinessException;

/**
 * 按参照名称取参照的前端路径
 */
public interface ISearchRefPathService {

	String getRenfPath(String entityid) throws BusinessException;
}
