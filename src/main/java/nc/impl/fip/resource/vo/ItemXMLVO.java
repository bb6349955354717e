/*
 * Keeps one body row's items in an insertion-ordered map. For fastjson the map is written inline
 * as the row's own fields, and the Reader deserializer reads every field of an item object back
 * into that map.
 */
package nc.impl.fip.resource.vo;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;

/**
 * 外部交换报文的表体行：项目按编码保存（由报文的 item 对象读入，写出时展开为各项目）
 */
@JSONType(deserializer = ItemXMLVO.Reader.class)
public class ItemXMLVO {

	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Unwrapped, so the map entries appear as sibling fields rather than under a values key.
	 */
	@JSONField(unwrapped = true)
	public Map<String, Object> getValues() {
		return values;
	}

	/** 由 item 对象的各项目生成表体行 */
	public static class Reader extends JavaBeanDeserializer {
		public Reader() {
			super(ParserConfig.getGlobalInstance(), ItemXMLVO.class);
		}

		@Override
		public Object createInstance(Map<String, Object> map, ParserConfig config) {
			ItemXMLVO vo = new ItemXMLVO();
			vo.values.putAll(map);
			return vo;
		}
	}
}
