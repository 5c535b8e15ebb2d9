/*
 * Runs ConnUtil against live local servers using FrameTestUtil settings. PostgreSQL-style
 * databases get their session schema from the JdbcBean or an explicit argument, and MySQL can
 * switch database on an open connection. Hive connections work with simple and LDAP auth, and
 * getConn routes to them by driver class. MongoDB clients are built from a URL plus separate
 * credentials. The helper one returns the first value of a one-column query.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.test.FrameTestUtil;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.internal.MongoClientImpl;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

public class ConnUtilTest {
	/**
	 * This schema must already exist on every server used below.
	 */
	private static final String SCHEMA = "frame_schema";

	private static String one(Connection conn, String sql) throws Exception {
		return SelectUtil.selectOneColumn(conn, sql).get(0);
	}

	@Test
	public void getConnSetsSessionSchema() throws Exception {
		// Each type must answer current_schema() with the schema set on the bean; the message
		// names the type that failed.
		for (DBTypeEnum type : new DBTypeEnum[] { DBTypeEnum.pgsql, DBTypeEnum.hhdb, DBTypeEnum.oscar }) {
			JdbcBean jdbc = FrameTestUtil.getJdbcBean(type);
			jdbc.setCurSessionSchema(SCHEMA);
			try (Connection conn = ConnUtil.getConn(jdbc)) {
				Assert.assertEquals(type.name(), SCHEMA, one(conn, "select current_schema()"));
			}
		}
	}

	@Test
	public void pgAndHHdbConnWithDefaultSchema() throws Exception {
		try (Connection pg = ConnUtil.getPgConn(FrameTestUtil.HOST, FrameTestUtil.PG_PORT, FrameTestUtil.DB_NAME,
				FrameTestUtil.USER, FrameTestUtil.PASSWORD, SCHEMA);
				Connection hhdb = ConnUtil.getHHdbConn(FrameTestUtil.HOST, FrameTestUtil.PG_PORT, FrameTestUtil.DB_NAME,
						FrameTestUtil.USER, FrameTestUtil.PASSWORD, SCHEMA)) {
			Assert.assertEquals(SCHEMA, one(pg, "select current_schema()"));
			Assert.assertEquals(SCHEMA, one(hhdb, "select current_schema()"));
		}
	}

	@Test
	public void mysqlConnSwitchesDatabase() throws Exception {
		try (Connection conn = ConnUtil.getMysqlConn(FrameTestUtil.HOST, 3306, FrameTestUtil.DB_NAME,
				FrameTestUtil.USER, FrameTestUtil.PASSWORD)) {
			Assert.assertEquals(FrameTestUtil.DB_NAME, one(conn, "select database()"));
			// The switch is seen through database(), so frame_test2 must exist on the server.
			ConnUtil.setCurrentSchema(conn, "frame_test2");
			Assert.assertEquals("frame_test2", one(conn, "select database()"));
		}
	}

	@Test
	public void isConnectedUntilClosed() throws Exception {
		Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql));
		Assert.assertTrue(ConnUtil.isConnected(conn));
		ConnUtil.close(conn);
		// isClosed is polled up to 100 times at 50 ms, about 5 s, before isConnected is checked.
		for (int i = 0; i < 100 && !conn.isClosed(); i++) {
			Thread.sleep(50);
		}
		Assert.assertFalse(ConnUtil.isConnected(conn));
	}

	@Test(expected = ClassNotFoundException.class)
	public void unknownDriverClassThrows() throws Exception {
		JdbcBean jdbc = FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql);
		// A driver class that cannot be loaded must surface as ClassNotFoundException.
		jdbc.setClazz("org.example.NoSuchDriver");
		ConnUtil.getConn(jdbc);
	}

	@Test
	public void hiveConnModes() throws Exception {
		JdbcBean jdbc = new JdbcBean();
		jdbc.setDbUrl("jdbc:hive2://127.0.0.1:10000/hive_simple;auth=simple");
		// With auth=simple no user or password is set.
		try (Connection conn = ConnUtil.getHiveConn(jdbc)) {
			Assert.assertEquals("1", one(conn, "select 1"));
		}
		jdbc.setDbUrl("jdbc:hive2://127.0.0.1:10000/hive_ldap;auth=ldap");
		jdbc.setUser("hive_user");
		jdbc.setPassword("hive_pw");
		try (Connection conn = ConnUtil.getHiveConn(jdbc)) {
			// current_user() is expected to report the LDAP user in upper case.
			Assert.assertEquals("HIVE_USER", one(conn, "select current_user()"));
		}
		// getConn routes a hive bean through getHiveConn
		jdbc.setClazz(DriverUtil.HIVE_DRIVER);
		// A different database name in the URL shows the routed call opens its own connection.
		jdbc.setDbUrl("jdbc:hive2://127.0.0.1:10000/hive_routed;auth=ldap");
		try (Connection conn = ConnUtil.getConn(jdbc)) {
			Assert.assertEquals("HIVE_USER", one(conn, "select current_user()"));
		}
	}

	private static MongoCredential credential(MongoClient client) {
		// The credential is read through MongoClientImpl's settings, so this cast ties the test to
		// that driver class.
		return ((MongoClientImpl) client).getSettings().getCredential();
	}

	@Test
	public void mongoDbClient() throws Exception {
		// The password holds @, :, / and %, characters with meaning in a URL, and the credential
		// must hold them unchanged.
		try (MongoClient client = ConnUtil.getMongoDbConn("mongodb://127.0.0.1:27017/db", "u", "p@ss:w/rd%", null)) {
			Assert.assertEquals(new ServerAddress("127.0.0.1", 27017),
					client.getClusterDescription().getClusterSettings().getHosts().get(0));
			Assert.assertEquals("p@ss:w/rd%", new String(credential(client).getPassword()));
		}
		// a space in the user or password stays a space
		try (MongoClient client = ConnUtil.getMongoDbConn("mongodb://127.0.0.1:27017/db", "bar x", "a+b c%2B", null)) {
			Assert.assertEquals("bar x", credential(client).getUserName());
			Assert.assertEquals("a+b c%2B", new String(credential(client).getPassword()));
		}
		try {
			// A jdbc: URL is expected to throw IllegalArgumentException; close releases a client
			// if one is returned.
			ConnUtil.getMongoDbConn("jdbc:mysql://127.0.0.1:3306/db", "u", "p", null).close();
			Assert.fail("not a mongodb URL");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
