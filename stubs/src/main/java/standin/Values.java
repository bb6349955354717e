/*
 * Part of the host stand-in: reads and writes value objects by attribute name (their bean
 * properties) and converts values between the VOs' types and JDBC.
 */
package standin;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.lang.UFTime;

public final class Values {
	private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPERTIES = new ConcurrentHashMap<>();

	private Values() {
	}

	/** Readable and writable properties of simple value types, by lower-case name. */
	public static Map<String, PropertyDescriptor> properties(Class<?> type) {
		return PROPERTIES.computeIfAbsent(type, t -> {
			Map<String, PropertyDescriptor> map = new LinkedHashMap<>();
			try {
				for (PropertyDescriptor p : Introspector.getBeanInfo(t).getPropertyDescriptors()) {
					if (p.getReadMethod() != null && p.getWriteMethod() != null && isValueType(p.getPropertyType())
							&& !p.getName().equals("primaryKey") && !p.getName().equals("status"))
						map.put(p.getName().toLowerCase(Locale.ROOT), p);
				}
			} catch (IntrospectionException e) {
				throw new IllegalStateException(e);
			}
			return map;
		});
	}

	public static String[] attributeNames(Class<?> type) {
		return properties(type).values().stream().map(PropertyDescriptor::getName).toArray(String[]::new);
	}

	public static Object get(Object bean, String name) {
		PropertyDescriptor p = name == null ? null : properties(bean.getClass()).get(name.toLowerCase(Locale.ROOT));
		return p == null ? null : invoke(p.getReadMethod(), bean);
	}

	/** Sets a property, converting the value to its type; a name the bean has not is ignored. */
	public static void set(Object bean, String name, Object value) {
		PropertyDescriptor p = name == null ? null : properties(bean.getClass()).get(name.toLowerCase(Locale.ROOT));
		if (p != null)
			invoke(p.getWriteMethod(), bean, convert(value, p.getPropertyType()));
	}

	private static Object invoke(Method m, Object bean, Object... args) {
		try {
			return m.invoke(bean, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(m + ": " + e, e);
		}
	}

	static boolean isValueType(Class<?> t) {
		return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
				|| t == UFBoolean.class || t == UFDate.class || t == UFDateTime.class || t == UFTime.class
				|| t == Object.class;
	}

	/** The value as JDBC binds it: UFBoolean as 'Y'/'N', dates and times as text, UFDouble as a decimal. */
	public static Object toJdbc(Object value) {
		if (value instanceof UFBoolean || value instanceof UFDate || value instanceof UFDateTime
				|| value instanceof UFTime)
			return value.toString();
		if (value instanceof UFDouble)
			return ((UFDouble) value).toBigDecimal();
		if (value instanceof Boolean)
			return ((Boolean) value) ? "Y" : "N";
		return value;
	}

	public static Object convert(Object value, Class<?> type) {
		if (type.isPrimitive())
			return value == null ? primitiveDefault(type) : convert(value, box(type));
		if (value == null || type.isInstance(value))
			return value;
		String text = value.toString();
		if (type == String.class)
			return text;
		if (value instanceof String && text.trim().isEmpty())
			return null;
		if (type == Integer.class)
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
		if (type == Long.class)
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
		if (type == Double.class)
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.trim());
		if (type == BigDecimal.class)
			return new BigDecimal(text.trim());
		if (type == Boolean.class)
			return value instanceof Number ? ((Number) value).intValue() != 0 : UFBoolean.valueOf(text).booleanValue();
		if (type == UFBoolean.class)
			return value instanceof Boolean ? UFBoolean.valueOf((Boolean) value) : UFBoolean.valueOf(text);
		if (type == UFDate.class)
			return new UFDate(text);
		if (type == UFDateTime.class)
			return new UFDateTime(text);
		if (type == UFTime.class)
			return new UFTime(text);
		if (type == UFDouble.class)
			return new UFDouble(text);
		throw new IllegalArgumentException("cannot convert " + value.getClass().getName() + " to " + type.getName());
	}

	private static Class<?> box(Class<?> t) {
		return t == int.class ? Integer.class : t == long.class ? Long.class : t == double.class ? Double.class
				: t == boolean.class ? Boolean.class : t;
	}

	private static Object primitiveDefault(Class<?> t) {
		return t == boolean.class ? Boolean.FALSE : t == long.class ? 0L : t == double.class ? 0d : 0;
	}
}
