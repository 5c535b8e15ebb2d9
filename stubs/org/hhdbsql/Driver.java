/*
 * Stand-in for the HHDB JDBC driver: no HHDB server or driver can be had here.
 * jdbc:hhdbsql://host:port/db is handed on to PostgreSQL at jdbc:postgresql://host:port/db.
 * HHDB's driver passes the jsonb operator @? through in prepared statements, where PostgreSQL's
 * takes a lone ? for a parameter, so prepared SQL has @? written as @?? (a literal ?).
 */
package org.hhdbsql;

import java.sql.Connection;

import standin.ForwardDriver;

public class Driver extends ForwardDriver {
	static {
		register(new Driver());
	}

	public Driver() {
		super("jdbc:hhdbsql:", "jdbc:postgresql:");
	}

	@Override
	protected Connection wrap(Connection conn) {
		return proxy(Connection.class, (p, method, args) -> {
			if (method.getName().equals("prepareStatement")) {
				args[0] = ((String) args[0]).replace("@?", "@??");
			}
			return call(conn, method, args);
		});
	}
}
