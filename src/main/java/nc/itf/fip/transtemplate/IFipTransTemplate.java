/*
 * Contract for translation templates with their rows and cells. It covers array insert, update and
 * delete, queries by where-clause text, an existence check, and lookup by primary keys returned as
 * a HashMap. It also has a separate query for init templates, filling of initial values, copying
 * templates to organisations, a batch update of header fields, and checks and default setting.
 */
package nc.itf.fip.transtemplate;

import java.util.HashMap;

import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

/**
 * 转换模板服务：模板（含分录行、单元格）的保存、查询、复制、校验.
 */
public interface IFipTransTemplate {

	TransTemplateVO[] insert(TransTemplateVO[] vos) throws BusinessException;

	TransTemplateVO[] update(TransTemplateVO[] vos) throws BusinessException;

	void delete(TransTemplateVO[] vos) throws BusinessException;

	TransTemplateVO[] queryByWhere(String wherepart) throws BusinessException;

	HashMap<String, TransTemplateVO> getVosByPKs(String[] pks) throws BusinessException;

	boolean isExistsTransTemplate(String wherepart) throws BusinessException;

	TransTemplateVO[] queryInitTransTemplateVOsByWhere(String wherepart) throws BusinessException;

	TransTemplateVO dealTransTemplateInitValue(TransTemplateVO trans) throws BusinessException;

	void copyByOrg(String[] pkTemplate, String[] pkOrgs) throws BusinessException;

	void batchUpdateHeadVOs(String[] srcbills, String[] updateFields, TransTemplateVO valuevo, TransTemplateVO queryvo)
			throws BusinessException;

	void check(TransTemplateVO vo) throws BusinessException;

	void checkCode(TransTemplateVO vo) throws BusinessException;

	void setDefault(TransTemplateVO vo) throws BusinessException;
}
