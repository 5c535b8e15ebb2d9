/*
 * Stand-in for the Hive JDBC driver: no HiveServer2 can be had here.
 * jdbc:hive2://host:port/db is handed on to an in-memory H2 database named db, with the user and
 * password as given. Hive's ";key=value" session settings and "?key=value" configuration settings
 * after db are the real driver's own, and are not handed on.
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
		// Host and port are dropped, unlike Hive's driver, which connects to them.
		return super.targetUrl(rest.substring(rest.indexOf('/') + 1).split("[;?]", 2)[0]) + ";DB_CLOSE_DELAY=-1";
	}
}
