/*
 * The start of the host stand-in. It boots the database (standin.Host), the registries
 * (NCLocator) and the caller's context (InvocationInfoProxy), then reads one call a line
 * from standard input:
 *
 *     <interface>.<method> <JSON array of arguments>
 *
 * The interface is named by its full or simple registered name; a class with no registry
 * entry (a listener, a plug-in) by its full name, created as the host creates it. The
 * arguments are read into the method's parameter types; a value of a declared type Object or
 * an interface names its class in "@type" (an array or a list as {"@type":"[Lx.Y;","val":[...]}, in
 * fastjson's form for values that are not JSON objects); an InputStream is given as a file path. Each
 * call runs in its own transaction and is answered on one line with the JSON of its result,
 * or with "<exception class>: <message>".
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.UndeclaredThrowableException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.CollectionCodec;
import com.alibaba.fastjson.serializer.ObjectArrayCodec;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ToStringSerializer;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.lang.UFTime;

public final class HostMain {
	private static final Class<?>[] VALUE_TYPES = { UFBoolean.class, UFDate.class, UFDateTime.class, UFDouble.class,
			UFTime.class };

	/** SuperVO's own getters, which are not the VO's data. */
	private static final Set<String> VO_META = Set.of("attributeNames", "tableName", "pKFieldName", "PKFieldName",
			"parentPKFieldName", "primaryKey", "status");

	private static final ParserConfig PARSER = new ParserConfig();

	private static final SerializeConfig WRITER = new SerializeConfig();

	static {
		PARSER.setAutoTypeSupport(true);
		ObjectDeserializer values = new ObjectDeserializer() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
				return (T) Values.convert(parser.parse(), (Class<?>) type);
			}

			@Override
			public int getFastMatchToken() {
				return JSONToken.LITERAL_STRING;
			}
		};
		for (Class<?> type : VALUE_TYPES) {
			PARSER.putDeserializer(type, values);
			WRITER.put(type, ToStringSerializer.instance);
		}
		ObjectDeserializer sequences = new ObjectDeserializer() {
			@Override
			public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
				if (parser.lexer.token() == JSONToken.LBRACKET)
					return type instanceof Class && ((Class<?>) type).isArray()
							? ObjectArrayCodec.instance.deserialze(parser, type, fieldName)
							: CollectionCodec.instance.deserialze(parser, type, fieldName);
				parser.setResolveStatus(DefaultJSONParser.NONE); // after "@type": the rest, "val":[...]}
				parser.lexer.nextToken(JSONToken.LITERAL_STRING);
				parser.lexer.nextTokenWithColon(JSONToken.LBRACKET);
				T value = deserialze(parser, type, fieldName);
				parser.accept(JSONToken.RBRACE);
				return value;
			}

			@Override
			public int getFastMatchToken() {
				return JSONToken.LBRACKET;
			}
		};
		PARSER.addAutoTypeCheckHandler((typeName, expectClass, features) -> {
			try {
				Class<?> type = Class.forName(typeName);
				if (!type.isArray() && !Collection.class.isAssignableFrom(type))
					return null;
				PARSER.putDeserializer(type, sequences);
				return type;
			} catch (ClassNotFoundException e) {
				return null;
			}
		});
	}

	private HostMain() {
	}

	public static void main(String[] args) throws Exception {
		Host.boot();
		if (System.getProperty("host.exchange.port") != null)
			XChangeServlet.start(Integer.getInteger("host.exchange.port"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#"))
				System.out.println(call(line));
		}
	}

	/** Runs one input line and answers it. */
	public static String call(String line) {
		int space = line.indexOf(' ');
		String target = space < 0 ? line : line.substring(0, space);
		String json = space < 0 ? "[]" : line.substring(space + 1).trim();
		int dot = target.lastIndexOf('.');
		try {
			return toJSON(invoke(target.substring(0, dot), target.substring(dot + 1), json));
		} catch (Throwable t) {
			while ((t instanceof InvocationTargetException || t instanceof UndeclaredThrowableException)
					&& t.getCause() != null)
				t = t.getCause();
			return t.getClass().getName() + ": " + String.valueOf(t.getMessage()).replaceAll("\\s*\\R\\s*", " ");
		}
	}

	/** The JSON of a result: a VO's data only, values as text. */
	static String toJSON(Object result) {
		PropertyFilter dataOnly = (object, name, value) -> !(object instanceof SuperVO && VO_META.contains(name));
		return JSON.toJSONString(result, WRITER, dataOnly, SerializerFeature.DisableCircularReferenceDetect);
	}

	private static Object invoke(String typeName, String methodName, String json) throws Exception {
		String registered = NCLocator.getInstance().registeredName(typeName);
		Class<?> type = Class.forName(registered != null ? registered : typeName);
		java.util.List<?> values = (java.util.List<?>) JSON.parse(json, Feature.DisableSpecialKeyDetect);
		int count = values.size();
		// of overloads with as many parameters, the first (arrays to arrays, "@type" to its class) whose types read the arguments
		Method[] candidates = java.util.Arrays.stream(type.getMethods())
				.filter(c -> c.getName().equals(methodName) && c.getParameterCount() == count)
				.sorted(java.util.Comparator.comparingInt((Method c) -> mismatches(c, values))
						.thenComparing(Method::toGenericString))
				.toArray(Method[]::new);
		if (candidates.length == 0)
			throw new NoSuchMethodException(type.getName() + "." + methodName + " with " + count + " arguments");
		RuntimeException unread = null;
		for (Method m : candidates) {
			Object[] args;
			try {
				args = arguments(m, json);
			} catch (com.alibaba.fastjson.JSONException e) {
				unread = e;
				continue;
			}
			if (registered != null)
				return m.invoke(NCLocator.getInstance().lookup(registered), args);
			Object target = Modifier.isStatic(m.getModifiers()) ? null : type.getDeclaredConstructor().newInstance();
			return Host.inTransaction(() -> m.invoke(target, args));
		}
		throw unread;
	}

	/**
	 * How many arguments are a JSON array where their parameter is no array or collection, or the reverse,
	 * or name a class in "@type" that their parameter does not take.
	 */
	private static int mismatches(Method m, java.util.List<?> values) {
		int n = 0;
		Class<?>[] p = m.getParameterTypes();
		for (int i = 0; i < p.length; i++) {
			boolean many = p[i].isArray() || java.util.Collection.class.isAssignableFrom(p[i]);
			Object named = values.get(i) instanceof java.util.Map ? ((java.util.Map<?, ?>) values.get(i)).get("@type") : null;
			if (values.get(i) instanceof java.util.List != many || named instanceof String && !takes(p[i], (String) named))
				n++;
		}
		return n;
	}

	private static boolean takes(Class<?> parameter, String className) {
		try {
			return parameter.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static Object[] arguments(Method method, String json) throws Exception {
		Type[] types = method.getGenericParameterTypes().clone();
		Class<?>[] classes = method.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (classes[i] == InputStream.class)
				types[i] = String.class;
		}
		Object[] args;
		try (DefaultJSONParser parser = new DefaultJSONParser(json, PARSER)) {
			args = parser.parseArray(types);
		}
		for (int i = 0; i < args.length; i++) {
			if (classes[i] == InputStream.class && args[i] != null)
				args[i] = new FileInputStream((String) args[i]);
		}
		return args;
	}
}
