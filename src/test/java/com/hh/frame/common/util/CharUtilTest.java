/*
 * Tests how CharUtil classifies characters, including full-width forms, accented Latin and other
 * scripts, and the share of well-decoded characters it finds in a byte sample.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.util.CharUtil.CharType;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Test;

public class CharUtilTest {

	@Test
	public void checkTypeOfEachClass() {
		Assert.assertEquals(CharType.UTF8_BOM, CharUtil.checkType('\uFEFF'));
		Assert.assertEquals(CharType.CHINESE, CharUtil.checkType('汉'));
		Assert.assertEquals(CharType.LETTER, CharUtil.checkType('Ａ'));
		Assert.assertEquals(CharType.NUM, CharUtil.checkType('５'));
		Assert.assertEquals(CharType.DELIMITER, CharUtil.checkType('，'));
		Assert.assertEquals(CharType.NUM, CharUtil.checkType('7'));
		Assert.assertEquals(CharType.LETTER, CharUtil.checkType('z'));
		Assert.assertEquals(CharType.DELIMITER, CharUtil.checkType(','));
		Assert.assertEquals(CharType.LETTER, CharUtil.checkType('é'));
		Assert.assertEquals(CharType.DELIMITER, CharUtil.checkType('§'));
		// A Cyrillic letter falls into none of the known classes, so hasUnknownChar flags text
		// that contains it, while Chinese text passes.
		Assert.assertEquals(CharType.OTHER, CharUtil.checkType('й'));
		Assert.assertTrue(CharUtil.hasUnknownChar("abй".toCharArray()));
		Assert.assertFalse(CharUtil.hasUnknownChar("ab汉".toCharArray()));
	}

	@Test
	public void goodRatioByCharset() {
		byte[] bytes = StringUtils.repeat("汉字", 50).getBytes(StandardCharsets.UTF_8);
		// 100 Chinese characters take 300 UTF-8 bytes, and 100 good characters over 300 bytes
		// gives 33.
		Assert.assertEquals(33, CharUtil.getGoodRatio(bytes, StandardCharsets.UTF_8, 300));
		// Decoded as US-ASCII, none of these bytes form good characters, so the ratio is 0.
		Assert.assertEquals(0, CharUtil.getGoodRatio(bytes, StandardCharsets.US_ASCII, 300));
		// shorter input is measured against its own length
		Assert.assertEquals(100, CharUtil.getGoodRatio("abcd".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, 8));
	}
}
