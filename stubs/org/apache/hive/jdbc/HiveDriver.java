/*
 * Stand-in for the Hive JDBC driver: no HiveServer2 can be had here.
 * jdbc:hive2://host:port/db is handed on to an in-memory H2 database named db, with the user and
 * password as given.
 */
package org.apache.hive.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

import standin.ForwardDriver;

public class HiveDriver extends ForwardDriver {
	static {
		try {
			DriverManager.registerDriver(new HiveDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public HiveDriver() {
		super("jdbc:hive2://");
	}

	@Override
	protected String targetUrl(String rest) {
		return "jdbc:h2:mem:" + rest.substring(rest.indexOf('/') + 1) + ";DB_CLOSE_DELAY=-1";
	}
}
