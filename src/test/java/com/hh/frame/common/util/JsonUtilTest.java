/*
 * Checks JsonUtil output by parsing it with com.eclipsesource.json and comparing fields. It covers
 * CSV lines with a list of keys turned into an array of objects, BaseRow lists turned into a
 * payload with total and rows, a Map converted to a JsonObject and back, and string rows turned
 * into an escaped array. mapRoundTrip pins down the type changes of a round trip: ints come back
 * as Double, null comes back as "", Dates are written as their millisecond value, and nested maps
 * stay maps.
 */
package com.hh.frame.common.util;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.hh.frame.row.base.BaseRow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A row as a caller writes one: it renders itself as JSON. */
	static class UserRow extends BaseRow {
		final int id;

		UserRow(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			// The row's toString is its JSON text, and the test expects baseBean2BsTabJson to
			// embed that text as the row object, so id 2 is read from rows[1].
			return "{\"id\":" + id + "}";
		}
	}

	@Test
	public void csv2Json() throws Exception {
		File csv = tmp.newFile("a.csv");
		// The quoted field keeps its comma inside one value, and the ____null cell is expected to
		// come out as the string "null".
		FileUtils.write(csv, "1,\"Smith, John\"\n2,____null\n", StandardCharsets.UTF_8);
		// The file has no header line, so both lines become rows, keyed by the list in column
		// order.
		String json = JsonUtil.csv2Json(csv, Arrays.asList("id", "name"));
		JsonArray rows = Json.parse(json).asArray();
		Assert.assertEquals(2, rows.size());
		Assert.assertEquals("Smith, John", rows.get(0).asObject().getString("name", ""));
		Assert.assertEquals("null", rows.get(1).asObject().getString("name", ""));
	}

	@Test
	public void baseBean2BsTabJson() {
		// 7 is passed as the total separately from the 2 rows, which shows total is not derived
		// from the list size.
		String json = JsonUtil.baseBean2BsTabJson(UserRow.class, 7, Arrays.asList(new UserRow(1), new UserRow(2)));
		JsonObject obj = Json.parse(json).asObject();
		Assert.assertEquals(7, obj.getInt("total", 0));
		Assert.assertEquals(2, obj.get("rows").asArray().get(1).asObject().getInt("id", 0));
	}

	@Test
	public void mapRoundTrip() throws Exception {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("n", 3);
		map.put("s", "x");
		map.put("none", null);
		Map<String, Object> inner = new LinkedHashMap<>();
		inner.put("b", true);
		map.put("inner", inner);
		Map<String, Object> back = JsonUtil.json2Map(JsonUtil.map2JsonObject(map));
		// JSON numbers come back as Double, so 3 becomes 3.0.
		Assert.assertEquals(3.0, back.get("n"));
		Assert.assertEquals("x", back.get("s"));
		// A null value comes back as an empty string, not as null or a missing key.
		Assert.assertEquals("", back.get("none"));
		Assert.assertEquals(true, ((Map<?, ?>) back.get("inner")).get("b"));

		// array elements keep their JSON kind, and fractional numbers in arrays are read back
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("list", Arrays.asList(1.5, true, new Date(7), inner));
		// Date(7) is written as 7, and the nested map is written as an object.
		Assert.assertEquals("{\"list\":[1.5,true,7,{\"b\":true}]}", JsonUtil.map2JsonObject(values).toString());
		// On the way back the 7 becomes 7.0 and the nested object becomes a map again.
		Assert.assertEquals(Arrays.asList(1.5, true, 7.0, inner), JsonUtil.json2Map(JsonUtil.map2JsonObject(values)).get("list"));
		Map<String, Object> empty = new LinkedHashMap<>();
		empty.put("m", new HashMap<>());
		// An empty map is written as {} rather than being dropped.
		Assert.assertEquals("{\"m\":{}}", JsonUtil.map2Json(empty));
	}

	@Test
	public void data2JsonEscapes() {
		List<List<String>> data = Arrays.asList(Arrays.asList("say \"hi\"\nbye"));
		String json = JsonUtil.data2Json(Arrays.asList("t"), data);
		// The quotes become \" and the newline becomes \n; the following parse proves the text
		// survives unchanged.
		Assert.assertEquals("[{\"t\":\"say \\\"hi\\\"\\nbye\"}]", json);
		Assert.assertEquals("say \"hi\"\nbye", Json.parse(json).asArray().get(0).asObject().getString("t", ""));
		// Null data yields an empty string, not "[]".
		Assert.assertEquals("", JsonUtil.data2Json(Arrays.asList("t"), null));
	}
}
