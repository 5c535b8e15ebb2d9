/*
 * Stand-in for the Hive JDBC driver: no HiveServer2 can be had here.
 * jdbc:hive2://host:port/db is handed on to an in-memory H2 database named db, with the user and
 * password as given.
 */
package org.apache.hive.jdbc;

import standin.ForwardDriver;

public class HiveDriver extends ForwardDriver {
	static {
		register(new HiveDriver());
	}

	public HiveDriver() {
		super("jdbc:hive2://", "jdbc:h2:mem:");
	}

	@Override
	protected String targetUrl(String rest) {
		return super.targetUrl(rest.substring(rest.indexOf('/') + 1)) + ";DB_CLOSE_DELAY=-1";
	}
}
