/*
 * The two severities LogBean records, printed by name in each line.
 */
package com.hh.frame.common.base;

/**
 * 日志类型
 * 
 */
enum LogType{
	ERROR,INFO;
}
