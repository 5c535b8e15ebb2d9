package com.hh.frame.test;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;

/**
 * The local test servers that .ci/services starts, and their users.
 */
public class FrameTestUtil {
	public static final String HOST = "127.0.0.1";
	public static final int PG_PORT = 5432;
	public static final String DB_NAME = "frame_test";
	public static final String USER = "frame";
	public static final String PASSWORD = "frame_pw";
	public static final String SSH_USER = "frametest";
	public static final String SSH_PASSWORD = "frametest_pw";
	/**
	 * An absolute path, so the key login works only where that file exists.
	 */
	public static final String SSH_KEY = "/etc/frame-test/id_rsa";
	public static final String SSH_KEY_PASSPHRASE = "frame_key_pw";

	/**
	 * The JdbcBean of the local test database for the type; hhdb and oscar are their stand-ins in
	 * front of the local PostgreSQL, hive its stand-in on H2.
	 */
	public static JdbcBean getJdbcBean(DBTypeEnum dbType) {
		JdbcBean jdbc = new JdbcBean();
		jdbc.setClazz(DriverUtil.getDriverClass(dbType));
		jdbc.setUser(USER);
		jdbc.setPassword(PASSWORD);
		// Every type but mysql and hive shares the one PostgreSQL port, so only the URL scheme
		// tells them apart.
		switch (dbType) {
		case pgsql:
			jdbc.setDbUrl("jdbc:postgresql://" + HOST + ":" + PG_PORT + "/" + DB_NAME);
			break;
		case hhdb:
			jdbc.setDbUrl("jdbc:hhdbsql://" + HOST + ":" + PG_PORT + "/" + DB_NAME);
			break;
		case oscar:
			jdbc.setDbUrl("jdbc:oscar://" + HOST + ":" + PG_PORT + "/" + DB_NAME);
			break;
		case mysql:
			jdbc.setDbUrl("jdbc:mysql://" + HOST + ":3306/" + DB_NAME);
			break;
		case hive:
			jdbc.setDbUrl("jdbc:hive2://" + HOST + ":10000/" + DB_NAME);
			break;
		default:
			// Any other type fails here rather than give a bean with no URL.
			throw new IllegalArgumentException("no local test database for " + dbType);
		}
		return jdbc;
	}
}
