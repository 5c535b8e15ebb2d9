package com.hh.frame.dbobj2.kword;

/**
 * 关键字类型
 */
public enum KWorkType {
	/**
	 * The constant name is the prefix before the dot in keywords.properties keys.
	 */
	RESERVE // 保留字
}
