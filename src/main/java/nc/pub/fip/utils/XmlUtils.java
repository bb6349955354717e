/*
 * Converts JavaBeans to XML with dom4j and back, by reflection over properties that have both a
 * getter and a setter. The root element is named by the simple class name. Each non-null property
 * becomes a child element holding text for a String, one element per item for a List, or the
 * value's own properties otherwise. Reading checks the root name and rebuilds the object the same
 * way.
 */
package nc.pub.fip.utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import nc.vo.pub.BusinessRuntimeException;

/**
 * Java对象与XML互转：对象为根元素（类名），每个属性一个子元素，文本属性为元素文本，列表属性的每一项一个子元素.
 */
public class XmlUtils {

	public static String javaToXml(Object obj) {
		Document doc = DocumentHelper.createDocument();
		write(doc.addElement(obj.getClass().getSimpleName()), obj);
		return doc.asXML();
	}

	public static Object xmlToJava(String xml, Class clazz) {
		try {
			Element root = DocumentHelper.parseText(xml).getRootElement();
			// Only the simple name is compared, so a class of that name in another package also
			// matches.
			if (!clazz.getSimpleName().equals(root.getName())) {
				throw new BusinessRuntimeException("not a " + clazz.getSimpleName() + ": " + root.getName());
			}
			return read(root, clazz);
		} catch (DocumentException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
	}

	private static void write(Element element, Object obj) {
		for (PropertyDescriptor p : properties(obj.getClass())) {
			Object value = invoke(p, obj);
			// Null properties get no element, and reading then leaves them as the constructor set
			// them.
			if (value == null) {
				continue;
			}
			Element child = element.addElement(p.getName());
			if (value instanceof String) {
				child.setText((String) value);
			} else if (value instanceof List) {
				for (Object item : (List<?>) value) {
					// Items are named by their runtime class, but reading ignores item names and
					// uses the list's declared item type; a null item would fail here.
					write(child.addElement(item.getClass().getSimpleName()), item);
				}
			} else {
				write(child, value);
			}
		}
	}

	private static Object read(Element element, Class<?> clazz) {
		try {
			// Needs an accessible no-argument constructor.
			Object obj = clazz.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor p : properties(clazz)) {
				Element child = element.element(p.getName());
				if (child == null) {
					continue;
				}
				Object value;
				Class<?> type = p.getPropertyType();
				if (type == String.class) {
					value = child.getText();
				} else if (List.class.isAssignableFrom(type)) {
					// The getter must declare List of a concrete class; a raw List or a wildcard
					// type fails these casts.
					Class<?> itemType = (Class<?>) ((ParameterizedType) p.getReadMethod().getGenericReturnType())
							.getActualTypeArguments()[0];
					List<Object> list = new ArrayList<Object>();
					for (Element item : child.elements()) {
						list.add(read(item, itemType));
					}
					value = list;
				} else {
					value = read(child, type);
				}
				p.getWriteMethod().invoke(obj, value);
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
	}

	private static List<PropertyDescriptor> properties(Class<?> clazz) {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(clazz, Object.class).getPropertyDescriptors()) {
				if (p.getReadMethod() != null && p.getWriteMethod() != null) {
					list.add(p);
				}
			}
		} catch (IntrospectionException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
		return list;
	}

	private static Object invoke(PropertyDescriptor p, Object obj) {
		try {
			return p.getReadMethod().invoke(obj);
		} catch (ReflectiveOperationException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
	}
}
