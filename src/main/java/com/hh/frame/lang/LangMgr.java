/*
 * Looks up a string by bundle base name and key in the default locale, considering only properties
 * files.
 */
package com.hh.frame.lang;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 语言资源管理:资源为类旁边以类名命名的properties文件,按默认区域选择语言
 */
public class LangMgr {
	private static final ResourceBundle.Control CONTROL = ResourceBundle.Control
			.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	/**
	 * 没有资源文件或没有该键时返回null
	 */
	public static String getValue(String className, String key) {
		try {
			// The bundle is resolved again on each call, and ResourceBundle caches the bundles it
			// loads.
			return ResourceBundle.getBundle(className, Locale.getDefault(), CONTROL).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
