/*
 * Lists the built-in chart types, each with a display description.
 */
package com.hh.frame.common.util.echart;

/**
 * @category echarts图表内置
 *
 */
public enum ChartEnum {
	line("线形图"),
	pie("饼图"),
	bar("柱状图");
	private String desc;

	public String getDesc() {
		return desc;
	}

	ChartEnum(String desc) {
		this.desc = desc;
	}
	
	/**
	 * Names are matched exactly and case-sensitively: "line" gives true, while "LINE" and null
	 * give false.
	 */
	public static boolean isContains(String opt) {
		ChartEnum[] charts =values();
		for(ChartEnum chart:charts) {
			if(chart.name().equals(opt)) {
				return true;
			}
		}
		return false;
	}
}
