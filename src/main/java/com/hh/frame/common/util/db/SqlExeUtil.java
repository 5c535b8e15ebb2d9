/*
 * Runs non-query SQL through a Statement or PreparedStatement and always releases it in a finally
 * block through the inherited close helper. batchExecute queues each string on one Statement and
 * builds a single debug message; a BatchLogState passed to builderBatchLog limits that message to
 * OUT_BATCH_ROWS statements plus an ellipsis, followed by the total count. intsertRetIntKey asks
 * the driver for generated keys and returns one as an int.
 */
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 执行Sql语句, insert, update, delete等语句
 */
public class SqlExeUtil extends SqlUtil {
	/**
	 * How many batch statements are written out in full to the debug log before the rest are
	 * replaced by "......".
	 */
	private static final int OUT_BATCH_ROWS = 2;

	/**
	 * 执行statement语句, 通用
	 * 
	 * @param conn
	 * @param formatSql
	 * @return
	 * @throws SQLException
	 */
	public static boolean execute(Connection conn, String formatSql) throws SQLException {
		Statement stat = null;
		debug(formatSql);
		try {
			stat = conn.createStatement();
			// Per JDBC, true means the first result is a ResultSet, false an update count or no
			// result.
			return stat.execute(formatSql);
		} finally {
			close(null, stat);
		}
	}

	/**
	 * 执行statement语句, 一般DML语句使用
	 * 
	 * @param conn
	 * @param formatSql
	 * @return
	 * @throws SQLException
	 */
	public static int executeUpdate(Connection conn, String formatSql) throws SQLException {
		Statement stat = null;
		int status = -1;
		debug(formatSql);
		try {
			stat = conn.createStatement();
			status = stat.executeUpdate(formatSql);
		} finally {
			close(null, stat);
		}
		return status;
	}

	/**
	 * 批执行statement语句
	 * 
	 * @param conn
	 * @param sqlList
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchExecute(Connection conn, List<String> sqlList) throws SQLException {
		// A null or empty list yields null rather than an empty array, so callers must check for
		// null.
		if (sqlList == null || sqlList.size() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder("Batch sql: ");

		Statement stat = null;
		try {
			stat = conn.createStatement();

			BatchLogState logState = new BatchLogState();
			for (int i = 0; i < sqlList.size(); i++) {
				String formatSql = sqlList.get(i);
				builderBatchLog(sb, formatSql, logState);
				stat.addBatch(formatSql);
			}
			sb.append("Total rows: ").append(sqlList.size());

			debug(sb.toString());
			return stat.executeBatch();
		} finally {
			close(null, stat);
		}
	}

	/**
	 * 构造批量执行时的LOG输出
	 * 
	 * @param sb
	 * @param sql
	 * @param logState
	 */
	private static void builderBatchLog(StringBuilder sb, String sql, BatchLogState logState) {
		if (logState.isDolog()) {
			int i = logState.getIndex();
			// With OUT_BATCH_ROWS = 2, statements 1 and 2 are logged, statement 3 adds "......"
			// and turns logging off, and later statements add nothing.
			if (i < OUT_BATCH_ROWS) {
				sb.append(sql).append("\n");
				logState.setIndex(++i);
			} else {
				sb.append("......\n");
				logState.setDolog(false);
			}
		}
	}

	/**
	 * 执行insert语句，返回自增主键 <br>
	 * 返回生成的主键值,若无，返回0
	 * 
	 * @param conn
	 * @param formatSql
	 * @return
	 */
	public static int intsertRetIntKey(Connection conn, String formatSql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql, Statement.RETURN_GENERATED_KEYS);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			int primaryKey = 0;
			// If several keys come back, the last one wins; no rows leaves 0.
			while (rs.next()) {
				primaryKey = rs.getInt(1);
			}
			return primaryKey;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Mutable counter shared by the builderBatchLog calls of one batchExecute; a fresh instance
	 * per batch restarts the count.
	 */
	private static class BatchLogState {
		/** 当前所处打印行 */
		private int index;
		/** 是否继续打印 */
		private boolean dolog = true;

		private int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

		private boolean isDolog() {
			return dolog;
		}

		private void setDolog(boolean dolog) {
			this.dolog = dolog;
		}

	}
}
