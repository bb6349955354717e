/*
 * Stores, reads, updates and deletes template export task records by primary key. Each method
 * creates its own BaseDAO and makes a single DAO call, so no state is kept between calls.
 */
package fendetor.pubimpl.fip.transtemplate;

import nc.bs.dao.BaseDAO;
import nc.vo.fip.transtemplate.TemplateExportTaskVO;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.transtemplate.ITransTemplateExportTaskService;

public class TransTemplateExportTaskServiceImpl implements ITransTemplateExportTaskService {

    @Override
    public void insert(TemplateExportTaskVO vo) throws BusinessException {// 新增
        BaseDAO dao = new BaseDAO();
        dao.insertVOWithPK(vo);
    }

    public TemplateExportTaskVO findTemplateExportTaskByID(String pk) throws BusinessException {
        BaseDAO dao = new BaseDAO();
        // The retrieved object is cast to TemplateExportTaskVO, the class passed to the lookup.
        return (TemplateExportTaskVO) dao.retrieveByPK(TemplateExportTaskVO.class, pk);
    }

    public void delete(String pk) throws BusinessException {
        BaseDAO dao = new BaseDAO();
        dao.deleteByPK(TemplateExportTaskVO.class, pk);
    }

    @Override
    public void updateTemplateExportTask(TemplateExportTaskVO vo) throws BusinessException {// 更新
        BaseDAO dao = new BaseDAO();
        dao.updateVO(vo);
    }
}
