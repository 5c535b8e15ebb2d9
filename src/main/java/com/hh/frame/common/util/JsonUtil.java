/*
 * Converts between Java values and JSON in two styles. One set of methods builds JsonObject and
 * JsonArray trees; map2JsonObject and parseArray call each other for nested maps, arrays and
 * collections. The other set concatenates JSON text by hand, escaping strings with toJsonString
 * before quoting them with addQuote. json2Map goes the other way, turning a JsonObject into nested
 * HashMaps and Lists. For objects whose toString is not a JSON object, parseArray falls back to
 * reading fields reflectively through objectToMap and then calls map2Json.
 */
package com.hh.frame.common.util;

import com.hh.frame.csv.CsvUtil;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.hh.frame.row.base.BaseRow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * json工具类
 *
 */
public final class JsonUtil {

	/**
	 * h5json
	 * 
	 * @param <T>
	 * @param classTmp
	 * @param total
	 * @param rows
	 * @return
	 */
	public static <T extends BaseRow> String baseBean2BsTabJson(Class<T> classTmp,
			int total, List<T> rows) {
		// Pastes each row's toString in unquoted, so rows must render themselves as JSON. Example:
		// total 2 with rows r1 and r2 gives {"total": 2,\n"rows": [r1,r2]\n}.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"total\": ").append(total).append(",\n");
		sb.append("\"rows\": ");
		sb.append('[');
		for (int i = 0; i < rows.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(rows.get(i).toString());
		}
		sb.append(']');
		sb.append("\n}");
		return sb.toString();
	}

	/**
	 * map转json，其中value里面允许Map，当不是map时调用toString方法转为json
	 * 
	 * @param map
	 * @return
	 */
	public static JsonObject map2JsonObject(Map<?,?> map)
			throws IllegalAccessException {
		// Keys other than String, Number or Enum are skipped; the others become names through
		// String.valueOf. A null value is stored as the empty string, a Date as epoch milliseconds
		// and a File as its absolute path.
		JsonObject json = Json.object();
		for (Object key : map.keySet()) {
			if (!(key instanceof String) && !(key instanceof Number) && !(key instanceof Enum)) {
				continue;
			}
			Object obj = map.get(key);
			if (obj == null) {
				json.add(String.valueOf(key), "");
			} else if (obj instanceof Integer) {
				json.add(String.valueOf(key), (int) obj);
			} else if (obj instanceof Date) {
				json.add(String.valueOf(key), ((Date) obj).getTime());
			} else if (obj instanceof Float) {
				json.add(String.valueOf(key), (float) obj);
			} else if (obj instanceof Long) {
				json.add(String.valueOf(key), (long) obj);
			} else if (obj instanceof Character) {
				json.add(String.valueOf(key), obj.toString());
			} else if (obj instanceof Double) {
				json.add(String.valueOf(key), (double) obj);
			} else if (obj instanceof Short) {
				json.add(String.valueOf(key), (short) obj);
			} else if (obj instanceof Boolean) {
				json.add(String.valueOf(key), (boolean) obj);
			} else if (obj instanceof Object[]) {
				// 判断是否数组
				json.add(String.valueOf(key),
						parseArray((Object[]) obj));
			} else if (obj instanceof Collection) {
				// 判断是数组
				json.add(String.valueOf(key),
						parseArray(((Collection<?>) obj).toArray()));
			} else if (obj instanceof File) {
				json.add(String.valueOf(key), ((File) obj).getAbsolutePath());
			} else if (obj instanceof Map) {
				JsonObject jsonMap = map2JsonObject((Map) obj);
				json.add(String.valueOf(key), jsonMap);
			} else if (obj instanceof String) {
				json.add(String.valueOf(key), obj.toString());
			} else {
				// Other types are tried as JSON text. Arrays and strings are kept as parsed;
				// anything else goes through asObject, which throws for numbers, booleans and
				// null, so those values end up in the catch. Example: a BigDecimal 1.5 parses as a
				// number, asObject throws, and the key gets the string "1.5".
				try {
					JsonValue parse = Json.parse(obj.toString());
					if (parse.isArray()) {
						json.add(String.valueOf(key), parse.asArray());
					} else if (parse.isString()) {
						json.add(String.valueOf(key), parse.asString());
					} else {
						json.add(String.valueOf(key), parse.asObject());
					}
				} catch (Exception e) {
					json.add(String.valueOf(key), obj.toString());
				}
			}
		}
		return json;
	}

	/**
	 * map转json
	 * 
	 * @param list
	 * @return
	 */
	public static JsonArray listMap2JsonObject(List<Map<String, Object>> list)
			throws IllegalAccessException {
		JsonArray array = new JsonArray();
		// A null list and an empty list both give an empty array.
		if (list != null && list.size() > 0) {
			for (Map<?, ?> map : list) {
				array.add(map2JsonObject(map));
			}
		}
		return array;
	}

	/**
	 * 将数组转换为jsonarray
	 * @param objs
	 * @return
	 * @throws IllegalAccessException
	 */
	public static JsonArray parseArray(Object[] objs)
			throws IllegalAccessException {
		JsonArray jsonArray = new JsonArray();
		// null elements match no branch and are dropped, so the result can be shorter than objs.
		for (Object o : objs) {
			if (o instanceof String) {
				jsonArray.add((String) o);
			} else if (o instanceof Integer) {
				jsonArray.add((int) o);
			} else if (o instanceof Long) {
				jsonArray.add((long) o);
			} else if (o instanceof Double) {
				jsonArray.add((double) o);
			} else if (o instanceof Float) {
				jsonArray.add((float) o);
			} else if (o instanceof Short) {
				jsonArray.add((short) o);
			} else if (o instanceof Boolean) {
				jsonArray.add((boolean) o);
			} else if (o instanceof Date) {
				// Dates are stored as epoch milliseconds, as in map2JsonObject.
				jsonArray.add(((Date) o).getTime());
			} else if (o instanceof Character) {
				jsonArray.add(o.toString());
			} else if (o instanceof Map) {
				jsonArray.add(map2JsonObject((Map<?, ?>) o));
			} else if (o instanceof Collection) {
				jsonArray.add(parseArray(((Collection<?>) o).toArray()));
			} else if (o instanceof Object[]) {
				jsonArray.add(JsonUtil.parseArray((Object[]) o));
			} else if (o != null) {
				// When toString is not a JSON object, the declared fields are read reflectively
				// and serialized by map2Json. That text is added as a JSON string value, not as a
				// nested object.
				try {
					jsonArray.add(Json.parse(o.toString()).asObject());
				} catch (Exception e) {
					jsonArray.add(map2Json(objectToMap(o)));
				}
			}
		}
		return jsonArray;
	}

	/**
	 * object转map
	 * @param object
	 * @return
	 * @throws IllegalAccessException
	 */
	public static Map<String, Object> objectToMap(Object object)
			throws IllegalAccessException {
		// Reads only the fields declared on the object's own class, including static ones but not
		// inherited ones; setAccessible lets private fields be read. null field values become the
		// empty string, and a null object throws NullPointerException.
		Map<String, Object> map = new HashMap<>(16);
		Class<?> clazz = object.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Object o = field.get(object);
			map.put(field.getName(), o == null ? "" : o);
		}
		return map;
	}

	/**
	 * map转json
	 * @param map
	 * @return
	 */
	public static String map2Json(Map<String, Object> map) {
		// The braces are written inside the key loop, '{' before the first key and '}' after the
		// last, so an empty map yields the empty string rather than {}.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String key : map.keySet()) {
			if (i == 0) {
				sb.append("{");
			} else if (i > 0) {
				sb.append(",");
			}
			sb.append(addQuote(key));
			sb.append(":");
			Object obj = map.get(key);
			// Integer, Float, Double, Short and Boolean are written bare. Long, Date and any other
			// type that is not a HashMap fall to the last branch and are escaped and quoted, so 5L
			// becomes "5".
			if (obj instanceof Integer) {
				sb.append(obj);
			} else if (obj instanceof Float) {
				sb.append(obj);
			} else if (obj instanceof Double) {
				sb.append(obj);
			} else if (obj instanceof Short) {
				sb.append(obj);
			} else if (obj instanceof Boolean) {
				sb.append(obj);
			} else if (obj instanceof HashMap) {
				// Only HashMap values are nested as objects, with their keys turned into strings
				// by toString before recursing. Any other Map type takes the last branch and is
				// written as its quoted toString.
				HashMap<?, ?> m = (HashMap<?, ?>) obj;
				Iterator<?> it = m.keySet().iterator();
				Map<String, Object> mp = new HashMap<>();
				while (it.hasNext()) {
					Object k = it.next();
					Object v = m.get(k);
					mp.put(k.toString(), v);
				}
				// An empty nested map is written as {}, not as the empty string.
				sb.append(mp.isEmpty() ? "{}" : JsonUtil.map2Json(mp));
			} else if (obj == null) {
				sb.append("\"\"");
			} else {
				String json = toJsonString(obj.toString());
				sb.append(addQuote(json));
			}
			i++;
			if (map.size() == i) {
				sb.append("}");
			}
		}
		return sb.toString();
	}

	/**
	 * 根据文件解析json
	 * @param csv
	 * @param header
	 * @return
	 * @throws IOException
	 */
	public static String csv2Json(File csv, List<String> header)
			throws IOException {
		// The second argument is passed to CsvUtil unchanged; data2Json then pairs each parsed row
		// with header.
		List<List<String>> data = CsvUtil.csv2Data(csv,"____null");
		return data2Json(header, data);
	}

	/**
	 * 数据转json
	 * @param header
	 * @param data
	 * @return
	 */
	public static String data2Json(List<String> header, List<List<String>> data) {
		StringBuilder sb = new StringBuilder();
		// null data returns the empty string, while an empty list returns [].
		if (data != null) {
			sb.append('[');
			for (int i = 0; i < data.size(); i++) {
				if (i > 0)
					sb.append(',');
				List<String> l = data.get(i);
				sb.append(list2Json(header, l));
			}
			sb.append(']');
		}
		return sb.toString();
	}

	/**
	 * json 转换
	 * @param header
	 * @param values
	 * @return
	 */
	public static String list2Json(List<String> header, List<String> values) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Iterates over header, so values needs at least header.size() items or get throws
		// IndexOutOfBoundsException; any extra values are ignored. Every value is written as a
		// string, and a null value becomes "null" in quotes because addQuote concatenates it.
		for (int i = 0; i < header.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(addQuote(toJsonString(header.get(i))));
			sb.append(":");
			sb.append(addQuote(toJsonString(values.get(i))));
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 转义字符串中的控制字符、双引号与反斜杠
	 * @param javaStr
	 * @return
	 */
	public static String toJsonString(String javaStr) {
		char[] chars = { '\t', '\r', '\n', '\b', '"', '\\' };
		// Returns the same instance, or null, when neither these characters nor control
		// characters below 0x20 occur.
		if (!StringUtils.containsAny(javaStr, chars) && (javaStr == null || javaStr.chars().noneMatch(c -> c < 0x20))) {
			return javaStr;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < javaStr.length(); i++) {
			char c = javaStr.charAt(i);
			if (c == '\t') {
				sb.append("\\t");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\b') {
				sb.append("\\b");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				if (c == '"' || c == '\\') {
					sb.append('\\');
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 两端加双引号
	 * @param s
	 * @return
	 */
	public static String addQuote(String s) {
		// Adds the quotes only; where escaping is needed, callers run toJsonString first.
		return "\"" + s + "\"";
	}

	/**
	 * 
	 * json转map
	 *
	 */
	public static Map<String, Object> json2Map(JsonObject jsonObject) {
		Map<String, Object> ret = new HashMap<>();
		if (jsonObject != null) {
			Iterator<JsonObject.Member> it = jsonObject.iterator();
			while (it.hasNext()) {
				JsonObject.Member key = it.next();
				JsonValue jsonValue = jsonObject.get(key.getName());
				// Numbers, directly in the object or inside arrays, become Double. JSON null members
				// map to null.
				if (jsonValue.isNumber()) {
					ret.put(key.getName(), jsonValue.asDouble());
				} else if (jsonValue.isString()) {
					ret.put(key.getName(), jsonValue.asString());
				} else if (jsonValue.isBoolean()) {
					ret.put(key.getName(), jsonValue.asBoolean());
				} else if (jsonValue.isObject()) {
					ret.put(key.getName(), json2Map(jsonValue.asObject()));
				} else if (jsonValue.isNull()) {
					ret.put(key.getName(), null);
				} else if (jsonValue.isArray()) {
					// Array elements that are null or nested arrays match no branch and are left
					// out, so [1,null,[2],"x"] becomes [1.0, "x"].
					List<Object> arr = new ArrayList<>();
					JsonArray jr = jsonValue.asArray();
					jr.forEach(x -> {
						if (x.isObject()) {
							arr.add(json2Map(x.asObject()));
						} else if (x.isNumber()) {
							arr.add(x.asDouble());
						} else if (x.isString()) {
							arr.add(x.asString());
						} else if (x.isBoolean()) {
							arr.add(x.asBoolean());
						}
					});
					ret.put(key.getName(), arr);
				}
			}
		}
		return ret;
	}

	/**
	 * 取字符串成员,没有该键或值为json null时返回null
	 */
	public static String getString(JsonObject jsonObject, String name) {
		JsonValue jsonValue = jsonObject.get(name);
		// asString throws UnsupportedOperationException when the member exists but is not a
		// string.
		return jsonValue == null || jsonValue.isNull() ? null : jsonValue.asString();
	}

	public static void main(String[] agrv) throws Exception {
		// With null for a and 1 for b, map2Json writes "a":"" and "b":1, and that text parses back
		// into a JsonObject.
		Map<String, Object> ret = new HashMap<>();
		ret.put("a", null);
		ret.put("b", 1);
		System.out.printf(JsonUtil.map2Json(ret));
		JsonObject jsonObject = Json.parse(JsonUtil.map2Json(ret)).asObject();
		System.out.printf(jsonObject.toString());
	}
}
