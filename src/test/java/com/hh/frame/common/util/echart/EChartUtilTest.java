/*
 * Checks the ECharts JavaScript that EChartUtil.toJs builds for every ChartEnum type from the DATA
 * table, with its header row of year columns.
 */
package com.hh.frame.common.util.echart;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Test;

public class EChartUtilTest {
	// the data of Test.main
	private static final String[][] DATA = { { "product", "\"2015", "2016", "2017" },
			{ "Matcha Latte", "43.3", "85.8", "93.7" }, { "Milk Tea", "83.1", "73.4", "55.1" },
			{ "Cheese Cocoa", "86.4", "65.2", "82.5" }, { "Walnut Brownie", "72.4", "53.9", "39.1" } };

	@Test
	public void toJsForEachChartType() throws Exception {
		List<List<String>> data = EChartUtil.toList(DATA);
		// Both titles contain quote marks, so the test can check the escaping: the first becomes
		// the title text, and the second becomes the x axis name with its double quote escaped.
		EChartProp prop = new EChartProp("'图表标题", "\"图表标题", "y轴坐标名称");
		for (ChartEnum type : ChartEnum.values()) {
			String js = EChartUtil.toJs("divId", data, type, prop);
			Assert.assertTrue(js, js.contains("echarts.init(document.getElementById(\"divId\"))"));
			Assert.assertTrue(js, js.contains("\"dataset\":{\"source\":[[\"product\",\"\\\"2015\",\"2016\",\"2017\"],"
					+ "[\"Matcha Latte\",43.3,85.8,93.7]"));
			// One series per column after the first header cell ("2015", "2016", "2017") gives the
			// type name three times.
			Assert.assertEquals(js, 3, StringUtils.countMatches(js, "{type: \"" + type.name() + "\""));
			Assert.assertTrue(js, js.contains("title: {text: \"'图表标题\"}"));
			// Only pie has no x axis.
			Assert.assertEquals(js, type != ChartEnum.pie, js.contains("xAxis: {type: \"category\", name: \"\\\"图表标题\"}"));
		}
		// no data: no series, and unset titles render empty
		String empty = EChartUtil.toJs("d", new ArrayList<List<String>>(), ChartEnum.bar, new EChartProp());
		Assert.assertTrue(empty, empty.contains("series: []") && empty.contains("title: {text: \"\"}"));
	}
}
