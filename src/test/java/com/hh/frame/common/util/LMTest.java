/*
 * Checks LM logging and the SQL debug logger of SqlExeUtil against a log4j2 configuration written
 * once per class into a class-level TemporaryFolder. The loggers app, sqlA and sqlB each write
 * debug and above to their own file with the pattern "%p %m%n", with no additivity and the root
 * off, so each file holds only its own logger's lines and can be compared exactly. log returns ""
 * for a file that was never created.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.test.FrameTestUtil;

import java.io.File;
import java.sql.Connection;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LMTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * immediateFlush makes each event reach the file before the test reads it back.
	 */
	private static String appender(String name) {
		return "<File name=\"" + name + "\" fileName=\"" + new File(tmp.getRoot(), name + ".log").getPath()
				+ "\" immediateFlush=\"true\"><PatternLayout pattern=\"%p %m%n\"/></File>";
	}

	private static String logger(String name) {
		return "<Logger name=\"" + name + "\" level=\"debug\" additivity=\"false\"><AppenderRef ref=\"" + name
				+ "\"/></Logger>";
	}

	private static String log(String name) throws Exception {
		File f = new File(tmp.getRoot(), name + ".log");
		return f.exists() ? FileUtils.readFileToString(f, "UTF-8") : "";
	}

	@BeforeClass
	public static void loadConf() throws Exception {
		File conf = tmp.newFile("log4j2.xml");
		FileUtils.writeStringToFile(conf, "<Configuration><Appenders>" + appender("app") + appender("sqlA") + appender("sqlB")
				+ "</Appenders><Loggers>" + logger("app") + logger("sqlA") + logger("sqlB")
				+ "<Root level=\"off\"/></Loggers></Configuration>", "UTF-8");
		// The configuration must be loaded before any test logs, which is why this runs in
		// @BeforeClass.
		LM.loadConf(conf);
	}

	@Test
	public void logsReachFileWithPrefix() throws Exception {
		// "never" has no logger in the configuration and the root is off, so its message must not
		// appear anywhere.
		LM.newLogger("app");
		LM.info("app", "hello %s", "world");
		LM.warn("app", "careful");
		LM.error("app", new IllegalStateException("broken"));
		LM.info("never", "not logged");
		String log = log("app");
		// LM puts "[name]" before the message and fills %s from the arguments, so the pattern
		// gives "INFO [app]hello world".
		Assert.assertTrue(log, log.contains("INFO [app]hello world\n"));
		Assert.assertTrue(log, log.contains("WARN [app]careful\n"));
		// Logging a throwable gives an empty message after the prefix, followed by the stack
		// trace.
		Assert.assertTrue(log, log.contains("ERROR [app]\n"));
		Assert.assertTrue(log, log.contains("java.lang.IllegalStateException: broken"));
		Assert.assertFalse(log, log.contains("not logged"));
	}

	@Test
	public void sqlDebugFollowsSetLogger() throws Exception {
		// The connection settings come from FrameTestUtil, so a PostgreSQL server must be
		// reachable.
		try (Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql))) {
			// Each statement is logged to whichever logger was set when it ran, so "select 1" goes
			// only to sqlA and "select 2" only to sqlB.
			SqlExeUtil.setLogger(LogManager.getLogger("sqlA"));
			SqlExeUtil.execute(conn, "select 1");
			SqlExeUtil.setLogger(LogManager.getLogger("sqlB"));
			SqlExeUtil.execute(conn, "select 2");
		} finally {
			// The logger is a static setting, so it is reset in finally to keep later tests from
			// writing into sqlA or sqlB.
			SqlExeUtil.setLogger(null);
		}
		// Each file holds exactly one line, and the prefix is "[SqlUtil]" whatever the logger's
		// name.
		Assert.assertEquals("DEBUG [SqlUtil]select 1\n", log("sqlA"));
		Assert.assertEquals("DEBUG [SqlUtil]select 2\n", log("sqlB"));
	}
}
