/*
 * Maps each CharType to the string of its characters, filled once when the class loads. The
 * letters cover both cases.
 */
package com.hh.frame.common.util;

import java.util.EnumMap;
import java.util.Map;

/**
 * 常用字符集合
 */
public class VarUtil {
	public enum CharType {
		EN_CHARS, // 英文字母
		NUMBER // 数字
	}

	public static final Map<CharType, String> CHAR_MAP = new EnumMap<>(CharType.class);

	static {
		CHAR_MAP.put(CharType.EN_CHARS, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
		CHAR_MAP.put(CharType.NUMBER, "0123456789");
	}
}
