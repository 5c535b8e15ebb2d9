/*
 * Checks that each MaskUtil mask call is reversed by its unmask partner with the same seed. Digit
 * strings keep their length, character masking leaves characters outside the dictionary in place,
 * and dictionary mapping either returns another entry or passes an unknown value through
 * unchanged. getSeed is expected to lie in 20000..80000.
 */
package com.hh.frame.common.util;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MaskUtilTest {

	@Test
	public void numStrRoundTrip() {
		int seed = MaskUtil.getSeed();
		Assert.assertTrue(seed >= 20000 && seed <= 80000);
		String num = "13800138000";
		String masked = MaskUtil.maskNumStr(seed, num);
		Assert.assertEquals(num.length(), masked.length());
		Assert.assertNotEquals(num, masked);
		Assert.assertEquals(num, MaskUtil.unMaskNumStr(seed, masked));
	}

	@Test
	public void strRoundTrip() {
		int seed = MaskUtil.getSeed();
		char[] dict = (VarUtil.CHAR_MAP.get(VarUtil.CharType.EN_CHARS) + VarUtil.CHAR_MAP.get(VarUtil.CharType.NUMBER))
				.toCharArray();
		String str = "sample01@mail.example";
		String masked = MaskUtil.maskStr(seed, str, dict);
		Assert.assertNotEquals(str, masked);
		// '@' is neither a letter nor a digit of the dictionary, so it stays at index 8, right
		// after "sample01".
		Assert.assertEquals('@', masked.charAt(8));
		Assert.assertEquals(str, MaskUtil.unMaskStr(seed, masked, dict));
	}

	@Test
	public void mapRoundTrip() {
		int seed = MaskUtil.getSeed();
		List<String> dict = Arrays.asList("Beijing", "Shanghai", "Shenzhen", "Wuhan", "Xian");
		String masked = MaskUtil.mapMask(seed, "Wuhan", dict);
		Assert.assertTrue(dict.contains(masked));
		Assert.assertEquals("Wuhan", MaskUtil.unMapMask(seed, masked, dict));
		// "Paris" is not in the dictionary, so it is returned unchanged.
		Assert.assertEquals("Paris", MaskUtil.mapMask(seed, "Paris", dict));
	}

	@Test
	public void nonNumericPassesThrough() {
		// A string containing non-digits is returned unchanged by maskNumStr.
		Assert.assertEquals("12ab", MaskUtil.maskNumStr(MaskUtil.getSeed(), "12ab"));
	}
}
