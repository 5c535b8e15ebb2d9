/*
 * Holds one log entry: its message, its type, the time it first appeared and how many times it
 * repeated in a row. The type accessors are package-private.
 */
package com.hh.frame.common.base;

import java.util.Date;

/**
 * 一条日志
 *
 */
public class Log {
	private Date date;// 首次出现的时间
	private String msg;// 日志内容
	private int times;// 连续重复的次数
	private LogType type;// 日志类型

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	LogType getType() {
		return type;
	}

	void setType(LogType type) {
		this.type = type;
	}
}
