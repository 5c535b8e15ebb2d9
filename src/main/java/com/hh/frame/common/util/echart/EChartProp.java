/*
 * Holds a chart's titles and extra key-value options and renders them as a JSON-like string. The
 * getters return each title passed through JsonUtil.toJsonString, while toString writes the raw
 * fields between quotes. EChartUtil hands the object itself to the template.
 */
package com.hh.frame.common.util.echart;

import com.hh.frame.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Echarts前端属性
 * 
 *
 */
public class EChartProp {
	private String title;
	private String xTitle;
	private String yTitle;
	/**
	 * setPropMap stores the given map itself, so later addProp calls also change the caller's map.
	 */
	protected Map<String, Object> propMap = new HashMap<String, Object>();

	public EChartProp() {
	}

	public EChartProp(String title, String xTitle, String yTitle) {
		this.title = title;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
	}

	public String getTitle() {
		return JsonUtil.toJsonString(title);
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getxTitle() {
		return JsonUtil.toJsonString(xTitle);
	}

	public void setxTitle(String xTitle) {
		this.xTitle = xTitle;
	}


	public String getyTitle() {
		return JsonUtil.toJsonString(yTitle);
	}


	public void setyTitle(String yTitle) {
		this.yTitle = yTitle;
	}
	public void addProp(String key, String value) {
		propMap.put(key, value);
	}
	public Map<String, Object> getPropMap() {
		return propMap;
	}
	public void setPropMap(Map<String, Object> propMap) {
		this.propMap = propMap;
	};
	
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("{");
		sb.append("\"title\":");
		// A null title is written as an empty string rather than left out, and so is a null or
		// empty propMap below. Every key therefore always appears.
		if(title==null) {
			sb.append("\"\"");
		}else {
			sb.append("\""+title.toString()+"\"");
		}
		sb.append(",");
		
		sb.append("\"xtitle\":");
		if(xTitle==null) {
			sb.append("\"\"");
		}else {
			sb.append("\""+xTitle.toString()+"\"");
		}
		sb.append(",");
		
		sb.append("\"ytitle\":");
		if(yTitle==null) {
			sb.append("\"\"");
		}else {
			sb.append("\""+yTitle.toString()+"\"");
		}
		sb.append(",");
		
		sb.append("\"propMap\":");
		if(propMap==null||propMap.isEmpty()) {
			sb.append("\"\"");
		}else {
			// The map's JSON is escaped and wrapped in quotes, so it comes out as a string value,
			// not as a nested object.
			sb.append("\""+JsonUtil.toJsonString(JsonUtil.map2Json(propMap))+"\"");
		}
		sb.append("}");
		return sb.toString();
	}

}
