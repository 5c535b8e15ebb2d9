/*
 * Tests DateUtil's conversions between text and dates in short and long forms, null input, and
 * conversions run by many threads at once without mixing results.
 */
package com.hh.frame.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Assert;
import org.junit.Test;

public class DateUtilTest {

	@Test
	public void shortAndLongRoundTrip() throws Exception {
		Date d = DateUtil.strToDate("2026-12-12 08:09:10.123", false);
		Assert.assertEquals("2026-12-12 08:09:10.123", DateUtil.dateToStr(d, false));
		Assert.assertEquals("2026-12-12", DateUtil.dateToStr(d, true));
		// Short parsing gives midnight, and the long form prints the milliseconds as .000.
		Assert.assertEquals("2026-12-12 00:00:00.000", DateUtil.dateToStr(DateUtil.strToDate("2026-12-12", true), false));
		Assert.assertEquals("", DateUtil.dateToStr(null, true));
	}

	@Test
	public void concurrentRoundTrips() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Future<?>> results = new ArrayList<>();
			for (int t = 0; t < 4; t++) {
				// Each thread gets its own timestamp; for t = 1 it is 2011-02-11 01:11:21.001.
				// State shared between threads would show up as a mismatch.
				String text = "20" + (10 + t) + "-0" + (t + 1) + "-1" + t + " 0" + t + ":1" + t + ":2" + t + ".00" + t;
				results.add(pool.submit(() -> {
					for (int i = 0; i < 2000; i++) {
						Assert.assertEquals(text, DateUtil.dateToStr(DateUtil.strToDate(text, false), false));
					}
					return null;
				}));
			}
			for (Future<?> result : results) {
				// get rethrows a failure from a worker, wrapped in an ExecutionException, so this
				// thread fails the test.
				result.get();
			}
		} finally {
			pool.shutdown();
		}
	}
}
