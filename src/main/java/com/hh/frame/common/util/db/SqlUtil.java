/*
 * Base class for the static SQL helpers: holds an optional Log4j logger used by debug, closes a
 * result set and then its statement, and applies String.format only when parameters are given.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.util.LM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.Logger;

abstract class SqlUtil {
	private static Logger logger = null;
	private static String logName = SqlUtil.class.getSimpleName();

	public static void setLogger(Logger logger) {
		SqlUtil.logger = logger;
	}

	protected static void close(ResultSet rs, Statement stmt) throws SQLException {
		if (rs != null) {
			rs.close();
		}
		if (stmt != null) {
			stmt.close();
		}
	}

	protected static String formatSql(String sql, Object... params) {
		if (params != null && params.length > 0) {
			return String.format(sql, params);
		}
		return sql;
	}

	protected static void debug(String sql) {
		// Nothing is logged until setLogger has been called with a non-null logger.
		if (logger != null) {
			LM.setLogger(logName, logger);
			LM.debug(logName, sql);
		}
	}
}
