/*
 * Reversible masking driven by an integer seed: digit strings are changed chunk by chunk within a
 * fixed width, characters are shifted around a caller's alphabet, and whole strings are swapped
 * for another entry of a list. Each mask call has a matching unmask call, and a value comes back
 * only with the same seed and dict. Each route first reduces the seed with getSubSeed so it fits
 * below the range it shifts within.
 */
package com.hh.frame.common.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MaskUtil {
	public static int getSeed() {
		return RandomUtil.getInt(20000, 80000);
	}

	public static String maskNumStr(int seed, String numStr) {
		return maskNumStr(seed, numStr, true);
	}

	public static String unMaskNumStr(int seed, String numStr) {
		return maskNumStr(seed, numStr, false);
	}

	/**
	 * Non-numeric input is returned as is. Chunks are as long as the seed's decimal digit count,
	 * plus a shorter tail; with seed 54321, "1234567" splits into "12345" and "67".
	 */
	public static String maskNumStr(int seed, String numStr, boolean mask) {
		if (numStr == null || !StringUtils.isNumeric(numStr)) {
			return numStr;
		}
		int len = numStr.length();
		int seedLen = getWidth(seed);
		int times = len / seedLen;
		int left = len % seedLen;
		String tmp = null;
		List<String> strList = new ArrayList<String>();
		for (int i = 0; i < times; i++) {
			tmp = numStr.substring(i * seedLen, i * seedLen + seedLen);
			if (mask) {
				tmp = minusMask(seed, tmp);
			} else {
				tmp = unMinusMask(seed, tmp);
			}
			strList.add(tmp);
		}
		if (left > 0) {
			tmp = numStr.substring(len - left, len);
			if (mask) {
				tmp = minusMask(seed, tmp);
			} else {
				tmp = unMinusMask(seed, tmp);
			}
			strList.add(tmp);
		}
		return StringUtils.join(strList, "");
	}

	public static String maskStr(int seed, String str, char[] dict) {
		return maskStr(seed, str, dict, true);
	}

	public static String unMaskStr(int seed, String str, char[] dict) {
		return maskStr(seed, str, dict, false);
	}

	/**
	 * Each character found in dict shifts cyclically by a seed that grows by one per matched
	 * character, so repeated letters mask differently. Characters outside dict pass through, which
	 * keeps the seed sequence aligned on unmasking.
	 */
	public static String maskStr(int seed, String str, char[] dict, boolean mask) {
		if (str == null || dict == null) {
			return str;
		}
		seed = getSubSeed(seed, dict.length);
		char[] chars = str.toCharArray();
		boolean findMatch = true;
		List<Character[]> list = new ArrayList<Character[]>();
		for (int i = 0; i < chars.length; i++) {
			findMatch = false;
			Character[] tmp = new Character[2];
			for (int j = 0; j < dict.length; j++) {
				if (chars[i] != dict[j]) {
					continue;
				} else {
					findMatch = true;
				}
				int newPos;
				if (mask) {
					newPos = moveMask(seed++, dict.length, j);
				} else {
					newPos = unMoveMask(seed++, dict.length, j);
				}
				tmp[0] = chars[i];
				tmp[1] = dict[newPos];
				list.add(tmp);
				break;
			}
			if (!findMatch) {
				tmp[0] = tmp[1] = chars[i];
				list.add(tmp);
			}
		}
		String r = "";
		for (int i = 0; i < chars.length; i++) {
			r += list.get(i)[1];
		}
		return r;
	}

	public static String mapMask(int seed, String str, List<String> dict) {
		return mapMask(seed, str, dict, true);
	}

	public static String unMapMask(int seed, String str, List<String> dict) {
		return mapMask(seed, str, dict, false);
	}

	public static String mapMask(int seed, String str, List<String> dict, boolean doMask) {
		// A str not found in dict comes back unchanged.
		if (str == null || dict == null || !dict.contains(str)) {
			return str;
		}
		seed = getSubSeed(seed, dict.size());
		int num = -1;
		for (int i = 0; i < dict.size(); i++) {
			if (!str.equals(dict.get(i))) {
				continue;
			}
			if (doMask) {
				num = moveMask(seed, dict.size(), i);
			} else {
				num = unMoveMask(seed, dict.size(), i);
			}
			break;
		}
		return dict.get(num);
	}

	private static String minusMask(int seed, String numStr) {
		return minusMask(seed, numStr, -1);
	}

	private static String unMinusMask(int seed, String numStr) {
		return unMinusMask(seed, numStr, -1);
	}

	public static String minusMask(int seed, String numStr, int max) {
		int width = numStr.length();
		if (max <= 0) {
			max = getMax(width);
		}
		seed = getSubSeed(seed, max);
		int num = Integer.parseInt(numStr);
		int r = 0;
		// Values from seed upward drop by seed, smaller ones are mirrored as max - num, so the two
		// land in disjoint ranges; for max 99999 and seed 54321, 12345 becomes 87654.
		if (num >= seed) {
			r = num - seed;
		} else {
			r = max - num;
		}
		return format(r, width);
	}

	public static String unMinusMask(int seed, String numStr, int max) {
		int width = numStr.length();
		if (max <= 0) {
			max = getMax(width);
		}
		seed = getSubSeed(seed, max);
		int num = Integer.parseInt(numStr);
		int r = 0;
		// Anything above max - seed came from the mirrored branch: with bound 45678, 87654 maps
		// back to 99999 - 87654 = 12345.
		if ((max - seed) < num) {
			r = max - num;
		} else {
			r = seed + num;
		}
		return format(r, width);
	}

	/**
	 * Cyclic shift within 0..max-1; unMoveMask shifts back by the same reduced seed.
	 */
	private static int moveMask(int seed, int max, int num) {
		seed = getSubSeed(seed, max);
		if (seed + num < max) {
			return seed + num;
		} else {
			return seed + num - max;
		}
	}

	private static int unMoveMask(int seed, int max, int num) {
		seed = getSubSeed(seed, max);
		if (num >= seed) {
			return num - seed;
		} else {
			return num + max - seed;
		}
	}

	private static int getMax(int len) {
		String r = "";
		for (int i = 0; i < len; i++) {
			r += '9';
		}
		return Integer.parseInt(r);
	}

	/**
	 * Left-pads with zeros so a chunk keeps its width, e.g. 7 at width 3 gives "007".
	 */
	private static String format(long num, int width) {
		String numStr = String.valueOf(num);
		String r = "";
		for (int i = 0; i < width - numStr.length(); i++) {
			r += '0';
		}
		r += numStr;
		return r;
	}

	/**
	 * Takes the absolute value, then halves until below max: 54321 with max 99 passes 27160, 13580
	 * and on down to 53.
	 */
	private static int getSubSeed(int seed, int max) {
		if (seed < 0) {
			seed = -seed;
		}
		while (seed >= max) {
			seed = seed / 2;
		}
		return seed;
	}

	private static int getWidth(int num) {
		String str = String.valueOf(num);
		return str.length();
	}

	/**
	 * Round-trips a sample address through maskStr and back with one seed and alphabet.
	 */
	public static void main(String[] args) throws Exception {
		String str = "sample01@mail.example";
		char[] CH_COMMON = (VarUtil.CHAR_MAP.get(VarUtil.CharType.EN_CHARS) + VarUtil.CHAR_MAP.get(VarUtil.CharType.NUMBER))
				.toCharArray();
		String begin = maskStr(-100, str, CH_COMMON);
		String end = maskStr(-100, begin, CH_COMMON, false);
		System.out.println(begin);
		System.out.println(end);
	}
}
