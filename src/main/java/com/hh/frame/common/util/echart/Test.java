/*
 * Prints the script for a line chart built from a small sample table, as a manual check of
 * EChartUtil.
 */
package com.hh.frame.common.util.echart;

import java.io.IOException;

public class Test {
	public static void  main(String[] args) throws  IOException{
	// The first row is the header; every other cell after the name parses to a float.
	String [][] data={{"product",	"\"2015",	"2016","2017" },
	{"Matcha Latte","43.3","85.8","93.7"},
	{"Milk Tea","83.1","73.4","55.1"},
	{"Cheese Cocoa","86.4","65.2","82.5"},
	{"Walnut Brownie","72.4","53.9","39.1"}}	;
	EChartProp eprop=new EChartProp("'图表标题","\"图表标题","y轴坐标名称");
	System.out.println(EChartUtil.toJs("divId", EChartUtil.toList(data),ChartEnum.line, eprop));
	}
}
