package nc.impl.fip.resource.vo;

import java.util.LinkedHashMap;

/**
 * 外部交换报文的表体行：项目按编码保存
 */
public class ItemXMLVO extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
