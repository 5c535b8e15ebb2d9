/*
 * Checks SshSessionTool's port forwarding against the SSH and PostgreSQL servers at
 * FrameTestUtil.HOST. A password login and a key login each open a tunnel, and a query then
 * reaches the database through the local port. The tests also cover refusal of a host missing from
 * known_hosts, and the URL rewrite in getSshJdbcBean, which needs no server.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.test.FrameTestUtil;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.sql.Connection;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SshSessionToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The query goes to LOCALHOST at the tool's local port, so an answer of 42 shows the forward
	 * works. The helper closes the tool itself and checks that the session is then disconnected.
	 */
	private static void queryThroughTunnel(SshSessionTool tool) throws Exception {
		Assert.assertTrue(tool.getSession().isConnected());
		try (Connection conn = ConnUtil.getPgConn(SshSessionTool.LOCALHOST, tool.getLocalPort(), FrameTestUtil.DB_NAME,
				FrameTestUtil.USER, FrameTestUtil.PASSWORD)) {
			Assert.assertEquals("42", SelectUtil.selectOneColumn(conn, "select 42").get(0));
		}
		tool.close();
		Assert.assertFalse(tool.getSession().isConnected());
	}

	@Test
	public void passwordLoginForwardsPort() throws Exception {
		// The constructor takes the remote database host and port to forward to, and connect logs
		// in to SSH on port 22.
		SshSessionTool tool = new SshSessionTool(FrameTestUtil.HOST, FrameTestUtil.PG_PORT);
		tool.connect(FrameTestUtil.HOST, 22, FrameTestUtil.SSH_USER, FrameTestUtil.SSH_PASSWORD);
		queryThroughTunnel(tool);
	}

	@Test
	public void privateKeyLoginForwardsPort() throws Exception {
		SshSessionTool tool = new SshSessionTool(FrameTestUtil.HOST, FrameTestUtil.PG_PORT);
		tool.connect(FrameTestUtil.HOST, 22, FrameTestUtil.SSH_USER, new File(FrameTestUtil.SSH_KEY),
				FrameTestUtil.SSH_KEY_PASSPHRASE);
		queryThroughTunnel(tool);
	}

	@Test
	public void hostNotInKnownHostsIsRefused() throws Exception {
		// The original home is saved so the finally block can restore it; otherwise later tests in
		// the same JVM would look up keys under the temporary folder.
		String home = System.getProperty("user.home");
		// a home whose ~/.ssh/known_hosts does not exist
		System.setProperty("user.home", tmp.getRoot().getPath());
		SshSessionTool tool = new SshSessionTool(FrameTestUtil.HOST, FrameTestUtil.PG_PORT);
		try {
			tool.connect(FrameTestUtil.HOST, 22, FrameTestUtil.SSH_USER, FrameTestUtil.SSH_PASSWORD);
			Assert.fail("connected to a host whose key is not known");
		} catch (JSchException e) {
			// The refused login must raise JSchException and leave the session unconnected; close
			// still runs in finally.
			Assert.assertFalse(tool.getSession().isConnected());
		} finally {
			System.setProperty("user.home", home);
			tool.close();
		}
	}

	@Test
	public void sshJdbcBeanPointsAtTunnel() {
		SshSessionTool tool = new SshSessionTool(15432, "db-host", 5432);
		JdbcBean jdbc = new JdbcBean();
		jdbc.setDbUrl("jdbc:postgresql://db-host:5432/frame_test");
		Assert.assertEquals("jdbc:postgresql://127.0.0.1:15432/frame_test", tool.getSshJdbcBean(jdbc).getDbUrl());
		// only the address is replaced, not the host or port where they stand elsewhere in the URL
		tool = new SshSessionTool(15432, "postgres", 5432);
		jdbc.setDbUrl("jdbc:postgresql://postgres:5432/app");
		Assert.assertEquals("jdbc:postgresql://127.0.0.1:15432/app", tool.getSshJdbcBean(jdbc).getDbUrl());
	}
}
