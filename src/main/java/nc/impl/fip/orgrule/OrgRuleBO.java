/*
 * Binds the generic BaseService to the organisation-rule metadata ID. batchSave returns null for
 * null input and otherwise delegates to the base batch save typed as OrgRuleVO.
 */
package nc.impl.fip.orgrule;

import nc.bs.bd.baseservice.BaseService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;

public class OrgRuleBO extends BaseService<OrgRuleVO>{

	/**
	 * 组织规则元数据ID
	 */
	private static final String MDID ="2314890d-d036-4a35-a2b8-c4576f9205f2";

	/**
	 * 默认构造函数
	 */
	public OrgRuleBO() {
		super(MDID);
	}
	
	/**
	 * 批增删改业务单据保存。
	 * 
	 * @param vo
	 * 			保存数据对象
	 * @return 保存成功后返回BatchOperateVO
	 */
	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException{
		if (null == vo) {
			return null;
		}

		vo = batchSave(vo, OrgRuleVO.class);
		return vo;
	}
}
