package nc.itf.fip.initdata;

import nc.vo.pub.BusinessException;

/**
 * 会计平台预置数据初始化：把全局数据复制到集团（和账簿）.
 */
public interface IFipInitDataService {

	/** 把全局数据复制到所有集团和所有账簿. */
	public void initData(String systemcode) throws BusinessException;

	/** 按目的单据类型复制分类定义和转换模板；集团为空时取所有集团. */
	public void initDesData(String billtype, String[] pkGroup, String[] pkSetofbook) throws BusinessException;

	/** 按来源系统复制因子、单据因子、取值配置和组织规则；集团为空时取所有集团. */
	public void initSrcData(String systypecode, String[] pkgroups) throws BusinessException;
}
