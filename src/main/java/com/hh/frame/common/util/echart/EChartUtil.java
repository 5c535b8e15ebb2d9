/*
 * Builds the JavaScript for an ECharts chart by filling template text through
 * TemplateUtil.strVm2str. Rows become a JSON array whose first row holds column names, and that
 * array is wrapped as a dataset fragment. getMap then adds the div id, the series count and the
 * EChartProp object under fixed keys. One toJs overload renders a caller-supplied template; the
 * others load simple.vm and add the chart type name.
 */
package com.hh.frame.common.util.echart;

import com.hh.frame.common.util.ClassLoadUtil;
import com.hh.frame.common.util.TemplateUtil;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Echart生成工具类
 * 
 *
 */
public class EChartUtil {
	private static final String DATA_SET = "__ds";
	private static final String DATA_SET_SIZE = "__ds_size";
	private static final String DIV_ID = "__div_id";
	private static final String CHART_TYPE = "__char_type";
	private static final String PROP = "__prop";

	/**
	 * @param divId
	 * @param dataset
	 * @param chartVm
	 * @param prop
	 * @return
	 * @throws IOException
	 */
	public static String toJs(String divId, List<List<String>> dataset, String chartVm, EChartProp prop)
			throws IOException {
		JsonArray jsonDsArray = list2JsonArray(dataset);
		StringBuilder sb = new StringBuilder();
		Map<String, Object> map = getMap(divId, jsonDsArray, prop);
		// Unlike the ChartEnum overloads, this one adds no chart type to the map.
		sb.append(TemplateUtil.strVm2str(map, chartVm));
		return sb.toString();
	}

	/**
	 * @param divId
	 * @param dataset
	 * @param chartType
	 *            LINE\BAR\PIE
	 * @param prop
	 * @return
	 * @throws IOException
	 */
	public static String toJs(String divId, List<List<String>> dataset, ChartEnum chartType, EChartProp prop)
			throws IOException {
		JsonArray jsonDsArray = list2JsonArray(dataset);
		return toJs(divId, jsonDsArray, chartType, prop);
	}
	/**
	 * @param divId
	 * @param dataset
	 * @param chartType BAR\PIE\LINE
	 * @param prop
	 * @return
	 * @throws IOException
	*/ 
	public static String toJs(String divId, JsonArray dataset, ChartEnum chartType, EChartProp prop)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		// The resource simple.vm is loaded on every call, located through EChartUtil's class.
		String vm=ClassLoadUtil.loadTextRes(EChartUtil.class, "simple.vm");
		Map<String, Object> map = getMap(divId, dataset, prop);
		// The enum name goes in as written, so ChartEnum.line puts "line".
		map.put(CHART_TYPE, chartType.name());
		sb.append(TemplateUtil.strVm2str(map, vm));
		return sb.toString();
	}
	/**
	 * 数组数据转 集合
	 */
	public static List<List<String>> toList(String[][] data) throws IOException {
		List<List<String>> dataList = new ArrayList<List<String>>();
		for (String[] line : data) {
			List<String> list = new ArrayList<String>();
			for (String s : line) {
				list.add(s);
			}
			dataList.add(list);
		}
		return dataList;
	}

	/**
	 * 解析 json list数据
	 */
	public static JsonArray list2JsonArray(List<List<String>> dataset) {
		JsonArray jsonDsArray = new JsonArray();
		int count = 0;
		for (List<String> line : dataset) {
			JsonArray jsonArray = new JsonArray();
			for (String field : line) {
				// The first row is the header and stays text; count only marks that the header has
				// passed.
				if (count == 0) {
					jsonArray.add(field);
					continue;
				}
				// Each later cell tries int, long, float and then double, and falls back to text.
				// "43" becomes 43, "3000000000" becomes a long, "43.3" becomes the float 43.3, and
				// "n/a" stays a string.
				try {
					jsonArray.add(Integer.parseInt(field));
				} catch (Exception e) {
					try {
						jsonArray.add(Long.parseLong(field));
					} catch (Exception e1) {
						try {
							jsonArray.add(Float.parseFloat(field));
						} catch (Exception e2) {
							try {
								jsonArray.add(Double.parseDouble(field));
							} catch (Exception e3) {
								jsonArray.add(field);
							}
						}
					}
				}
			}
			if (count == 0) {
				count++;
			}
			jsonDsArray.add(jsonArray);
		}
		return jsonDsArray;
	}

	private static String list2Source(JsonArray jsonDsArray) {

		JsonObject jsonSourceObj = new JsonObject();
		jsonSourceObj.add("source", jsonDsArray);
		// The result is a fragment, not a full JSON document, for example
		// "dataset":{"source":[["product","2015"],["Milk Tea",83.1]]}.
		return "\"dataset\":" + jsonSourceObj.toString();
	}

	private static Map<String, Object> getMap(String divId, JsonArray dataset, EChartProp prop) throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA_SET, list2Source(dataset));
		map.put(DIV_ID, divId);
		// The series count is the header width minus one, since the first column holds categories.
		// A header of product, 2015, 2016, 2017 gives 3, and a missing or empty header gives 0.
		if (dataset!=null&&dataset.size()>0&&dataset.get(0).asArray().size() > 0) {
			map.put(DATA_SET_SIZE, dataset.get(0).asArray().size() - 1);
		}else {
			map.put(DATA_SET_SIZE, 0);
		}
		
		map.put(PROP, prop);
		return map;
	}

}
