/*
 * Stand-in for the Oscar (ShenTong) JDBC driver: no Oscar server or driver can be had here.
 * jdbc:oscar://host:port/db is handed on to PostgreSQL at jdbc:postgresql://host:port/db, and the
 * prepared statements of its connections are OscarStatementV2.
 */
package com.oscar;

import com.oscar.jdbc.OscarStatementV2;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;

import standin.ForwardDriver;

public class Driver extends ForwardDriver {
	static {
		register(new Driver());
	}

	public Driver() {
		super("jdbc:oscar:", "jdbc:postgresql:");
	}

	@Override
	protected Connection wrap(Connection conn) {
		return proxy(Connection.class, (p, method, args) -> {
			Object result = call(conn, method, args);
			if (result instanceof PreparedStatement && !(result instanceof CallableStatement)) {
				return proxy(OscarStatementV2.class, (ps, m, a) -> call(result, m, a));
			}
			return result;
		});
	}
}
