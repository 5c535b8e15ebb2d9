/*
 * Tests how LogBean merges repeated lines, keeps its line limit, returns its list and records the
 * last error.
 */
package com.hh.frame.common.base;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class LogBeanTest {

	@Test
	public void repeatedMessageCountsUp() {
		LogBean log = new LogBean();
		log.addInfo("done");
		log.addInfo("done");
		log.addInfo("done");
		// The text is the same but the type differs, so this starts a new line; only lines with
		// the same message and type merge.
		log.addErr("done");
		List<String> lines = log.getLogList();
		Assert.assertEquals(2, lines.size());
		// Three equal INFO messages collapse into one line with the count [3] appended; a single
		// message gets no count.
		Assert.assertTrue(lines.get(0), lines.get(0).endsWith(" [INFO]-- done[3]"));
		Assert.assertTrue(lines.get(1), lines.get(1).endsWith(" [ERROR]-- done"));
	}

	@Test
	public void oldestLineGoesPastMaxLineNum() {
		LogBean log = new LogBean();
		log.setMaxLineNum(2);
		for (String s : new String[] { "a", "b", "c", "d" }) {
			log.addInfo(s);
		}
		List<String> lines = log.getLogList();
		// With a limit of 2, four adds leave three lines, b to d: one line past the limit is kept
		// and only the oldest goes.
		Assert.assertEquals(3, lines.size());
		Assert.assertTrue(lines.get(0).endsWith("-- b"));
		Assert.assertTrue(lines.get(2).endsWith("-- d"));
	}

	@Test
	public void logListIsSnapshot() {
		LogBean log = new LogBean();
		log.addInfo("one");
		// The returned list is a snapshot, so adds made later don't change it.
		List<String> lines = log.getLogList();
		log.addInfo("two");
		Assert.assertEquals(1, lines.size());
		Assert.assertEquals(2, log.getLogList().size());
	}

	@Test
	public void addErrKeepsLastError() {
		LogBean log = new LogBean();
		log.addErr(new IllegalStateException("first"));
		log.addErr(new IllegalStateException("second"));
		// The last error message is the exception's message followed by stack frames on later
		// lines; the first error is replaced.
		String[] lines = log.getLastErrMsg().split("\n");
		Assert.assertEquals("second", lines[0]);
		Assert.assertTrue(lines[1], lines[1].contains(LogBeanTest.class.getName() + ".addErrKeepsLastError"));
		Assert.assertTrue(log.toString().contains("[ERROR]-- second"));
	}
}
