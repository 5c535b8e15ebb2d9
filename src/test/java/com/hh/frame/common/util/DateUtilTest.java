package com.hh.frame.common.util;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class DateUtilTest {

	@Test
	public void shortAndLongRoundTrip() throws Exception {
		Date d = DateUtil.strToDate("2026-12-12 08:09:10.123", false);
		Assert.assertEquals("2026-12-12 08:09:10.123", DateUtil.dateToStr(d, false));
		Assert.assertEquals("2026-12-12", DateUtil.dateToStr(d, true));
		Assert.assertEquals("2026-12-12 00:00:00.000", DateUtil.dateToStr(DateUtil.strToDate("2026-12-12", true), false));
		Assert.assertEquals("", DateUtil.dateToStr(null, true));
	}
}
