/*
 * Loads the keyword table once, when the class loads, and serves each word set by keyword kind and
 * database enum name.
 */
package com.hh.frame.dbobj2.kword;

import com.hh.frame.common.base.DBTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库关键字。关键字表为本类旁边的keywords.properties,
 * 键为"类型.数据库[,数据库...]",值为逗号分隔的小写关键字
 */
public class KeyWordUtil {
	private static final Map<String, Set<String>> KWORDS = new HashMap<>();

	static {
		Properties props = new Properties();
		try (InputStream is = KeyWordUtil.class.getResourceAsStream("keywords.properties")) {
			// If the resource is missing, the stream is null and Properties.load throws, so class
			// initialization fails.
			props.load(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String key : props.stringPropertyNames()) {
			// Commas and spaces both separate words and runs of them count as one, so "a, b"
			// yields {a, b}.
			Set<String> words = new HashSet<>(Arrays.asList(StringUtils.split(props.getProperty(key), ", ")));
			String kind = StringUtils.substringBefore(key, ".");
			// A key that names several databases stores one shared set under each of them;
			// RESERVE.mysql,pgsql maps both RESERVE.mysql and RESERVE.pgsql to the same set.
			for (String db : StringUtils.split(StringUtils.substringAfter(key, "."), ",")) {
				KWORDS.put(kind + "." + db, words);
			}
		}
	}

	/**
	 * 没有该数据库的关键字表时返回null
	 */
	public static Set<String> getKWords(KWorkType type, DBTypeEnum dbType) {
		// The lookup uses the exact enum names, so the case in the properties keys must match.
		return KWORDS.get(type.name() + "." + dbType.name());
	}
}
