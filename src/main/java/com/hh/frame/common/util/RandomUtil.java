/*
 * Returns a random int in [min, max) from ThreadLocalRandom; nextInt throws unless min is less
 * than max.
 */
package com.hh.frame.common.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机数工具
 */
public class RandomUtil {
	/**
	 * 返回[min, max)之间的随机整数
	 */
	public static int getInt(int min, int max) {
		return ThreadLocalRandom.current().nextInt(min, max);
	}
}
