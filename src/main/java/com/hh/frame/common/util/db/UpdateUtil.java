/*
 * Static helpers that run updates and inserts over a Connection supplied by the caller, binding
 * parameters by position from 1 and logging each SQL through debug before it runs. Single-row
 * methods use one PreparedStatement; batch methods add rows to one statement and return the
 * per-row counts from executeBatch, logging only the first OUT_BATCH_ROWS statements through
 * builderBatchLog and a BatchLogState. Insert methods build their SQL from column names or a value
 * count, bind InputStream and Reader values as streams, and close those values in finally whether
 * or not execution succeeds. Statements are closed here; the connection is left open for the
 * caller.
 */
package com.hh.frame.common.util.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 数据库字段更新相关方法
 * 
 */

public class UpdateUtil extends SqlUtil {
	// 执行批处理sql时只输出前输出的OUT_BATCH_ROWS条sql
	private static final int OUT_BATCH_ROWS = 2;

	/**
	 * 使用给定连接执行sql
	 * 
	 * @param formatSql
	 *            格式化后的sql
	 * @param params
	 *            数据库查询参数
	 * @return true 表示第一个结果是ResultSet, false 表示是更新计数或没有结果
	 * @throws SQLException
	 *             获取、关闭数据库连接可能抛小异常
	 */
	public static boolean execute(Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		// Logs the SQL with its placeholders, not the bound values.
		debug(formatSql);
		try {
			// 构造ps中的sql语句
			ps = conn.prepareStatement(formatSql);

			// 为预编译参数赋值
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			return ps.execute();
		} finally {
			/**
			 * 当发生异常时,不需要管关闭连接问题了，用thow就行
			 */
			close(null, ps);
		}

	}

	/**
	 * 使用给定连接执行sql 返回处理成功的条目
	 * 
	 * @param formatSql
	 *            格式化后的sql
	 * @param params
	 *            数据库查询参数
	 * @return int 成功的条目
	 * @throws SQLException
	 *             获取、关闭数据库连接可能抛小异常
	 */
	public static int executeUpdate(Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		// 处理成功的条目
		int status = -1;
		debug(formatSql);
		try {
			// 构造ps中的sql语句
			ps = conn.prepareStatement(formatSql);

			// 为预编译参数赋值
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			status = ps.executeUpdate();
		} finally {
			/**
			 * 当发生异常时,不需要管关闭连接问题了，用thow就行
			 */
			close(null, ps);
		}
		return status;
	}

	/**
	 * 执行批处理sql 若执行结果中，有Statement.SUCCESS_NO_INFO 和Statement.EXECUTE_FAILED，代表有些操作没有成功
	 * 
	 * @param sqlList
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchExecute(Connection conn, List<String> sqlList) throws SQLException {
		// Returns null rather than an empty array for a null or empty list, so callers must check
		// for null.
		if (sqlList == null || sqlList.size() == 0) {
			return null;
		}

		// 记录一次sql执行
		StringBuilder sb = new StringBuilder("Batch sql: ");
		
		Statement stat = null;
		try {
			stat = conn.createStatement();

			BatchLogState logState = new BatchLogState();
			for (String sql : sqlList) {
				builderBatchLog(sb, sql, logState);

				// 加入批处理
				stat.addBatch(sql);
			}

			sb.append("Total rows: ").append(sqlList.size());

			// Logged before executeBatch, so the text is written even if the batch fails.
			debug(sb.toString());

			int[] numUpdates = stat.executeBatch();
			return numUpdates;
		} finally {
			close(null, stat);
		}
	}

	/**
	 * Appends up to OUT_BATCH_ROWS SQL lines, then one "......" line, then nothing more. With
	 * OUT_BATCH_ROWS 2 and five rows: calls one and two append their SQL and raise index to 2,
	 * call three appends the ellipsis and clears dolog, and calls four and five do nothing. With
	 * exactly two rows no ellipsis appears.
	 */
	private static void builderBatchLog(StringBuilder sb, String sql, BatchLogState logState) {
		if (logState.isDolog()) {

			int i = logState.getIndex();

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
	 * 插入一行数据，通过Connection，并返回主键的int值 * @return 上一次插入的主键ID
	 */
	public static int intsertRetIntKey(Connection conn, String formatSql, Object... params) throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		debug(formatSql);

		try {
			// 构造ps中的sql语句
			ps = conn.prepareStatement(formatSql, Statement.RETURN_GENERATED_KEYS);

			// 为预编译参数赋值
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			ps.executeUpdate();

			rs = ps.getGeneratedKeys();
			int primaryKey = 0;
			// Reads every generated key row and keeps the last one; returns 0 when the driver
			// reports no keys.
			while (rs.next()) {
				primaryKey = rs.getInt(1);
			}
			return primaryKey;
		} finally {
			close(rs, ps);

		}
	}

	/**
	 * 插入一行数据
	 * 
	 * @param row
	 *            一行的数据：key 是表字段名，value是要插入的值. * @return 成功插入了多少行数据 1 或者 0.
	 * @throws SQLException
	 */
	public static int insertOne(Connection conn, String tableName, Map<String, Object> row) throws SQLException {
		// Column order in the SQL comes from keySet() and values are bound from values(), which
		// relies on the map iterating both views in the same order.
		String sql = getInsertSql(tableName, row);
		PreparedStatement ps = null;

		Object[] columnNames = row.keySet().toArray();
		try {
			ps = conn.prepareStatement(sql);
			ps = setPsObj(ps, row.values());

			debug(ps.toString());

			// 执行SQL，返回成功插入的行数
			return ps.executeUpdate();
		} finally {
			close(null, ps);
			// 关闭流对象
			for (int i = 0; i < row.size(); i++) {
				// Any InputStream or Reader value is closed here whether the insert succeeded or
				// not, so callers must not reuse them.
				Object obj = row.get(columnNames[i]);
				closeStreamObj(obj);
			}
		}
	}

	/**
	 * 插入一行数据，并返回主键的int值
	 * 
	 * @param row
	 *            一行的数据：key 是表字段名，value是要插入的值. * @return 上一次插入的主键ID
	 * @throws SQLException
	 */
	public static int insertOneRetIntKey(Connection conn, String tableName, Map<String, Object> row)
			throws SQLException {
		String sql = getInsertSql(tableName, row);
		PreparedStatement ps = null;

		ResultSet rs = null;

		Object[] columnNames = row.keySet().toArray();
		try {
			ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			ps = setPsObj(ps, row.values());

			debug(ps.toString());

			// 执行SQL
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			int primaryKey = 0;
			// As in intsertRetIntKey, keeps the last generated key, or 0 if there is none.
			while (rs.next()) {
				primaryKey = rs.getInt(1);
			}
			return primaryKey;

		} finally {
			close(null, ps);
			// 关闭流对象
			for (int i = 0; i < row.size(); i++) {
				Object obj = row.get(columnNames[i]);
				closeStreamObj(obj);
			}
		}
	}

	/**
	 * 插入一行数据
	 * 
	 * @param rowValues
	 * @return
	 * @throws SQLException
	 */
	public static int insertOne(Connection conn, String tableName, List<Object> rowValues) throws SQLException {
		// Without a column list the insert targets every column in table order, so rowValues must
		// match the table's column count and order.
		String sql = getInsertValSql(tableName, rowValues.size());

		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			// 设置参数
			ps = setPsObj(ps, rowValues);

			debug(ps.toString());
			// 执行SQL，返回成功插入的行数
			return ps.executeUpdate();

		} finally {
			close(null, ps);

			// 关闭流对象
			for (Object obj : rowValues) {
				closeStreamObj(obj);
			}
		}
	}

	/**
	 * 插入多行
	 * 
	 * @param rows
	 *            key 是表字段名，value是要插入的值
	 * @return
	 * @throws SQLException
	 */
	public static int[] insertRows(Connection conn, String tableName, List<Map<String, Object>> rows)
			throws SQLException {
		// 记录一次sql执行
		StringBuilder sb = new StringBuilder("Batch sql: ");

		PreparedStatement ps = null;
		Object[] firstRowColumns = null;

		try {
			BatchLogState logState = new BatchLogState();
			// 构造sql string
			for (Map<String, Object> row : rows) {
				// SQL is rebuilt for each row only for logging; the statement is prepared once,
				// from the first row.
				String sql = getInsertSql(tableName, row);
				// 所有行共用同一个批处理语句，各行的值按第一行的字段顺序赋值
				if (ps == null) {
					ps = conn.prepareStatement(sql);
					firstRowColumns = row.keySet().toArray();
				}
				List<Object> values = new ArrayList<>();
				// A row that lacks a first-row column binds null for it; extra keys in later rows
				// are ignored.
				for (Object columnName : firstRowColumns) {
					values.add(row.get(columnName));
				}
				ps = setPsObj(ps, values);
				builderBatchLog(sb, sql, logState);
				ps.addBatch();// 加入批处理
			}

			sb.append("Total rows: ").append(rows.size());
			debug(sb.toString());
			// 没有行时不会创建语句，直接返回空结果
			return ps == null ? new int[0] : ps.executeBatch();
		} finally {
			close(null, ps);
			// 关闭流对象
			for (Map<String, Object> row : rows) {
				Object[] columnNames = row.keySet().toArray();
				for (int i = 0; i < row.size(); i++) {
					Object obj = row.get(columnNames[i]);
					closeStreamObj(obj);
				}
			}
		}
	}

	/**
	 * 插入多行，sql只有第一次生成，加快速度
	 * 
	 * @param rows
	 *            一行对应 一个集合
	 * @return
	 * @throws SQLException
	 */
	public static int[] insertRowsVals(Connection conn, String tableName, List<List<Object>> rows) throws SQLException {
		// 记录一次sql执行
		StringBuilder sb = new StringBuilder("Batch sql: ");

		String sql = null;
		PreparedStatement ps = null;
		try {
			BatchLogState logState = new BatchLogState();
			// 构造sql string sql只有一次执行
			for (List<Object> row : rows) {
				if (sql == null) {
					// The placeholder count comes from the first row only; later rows are expected
					// to have the same size.
					sql = getInsertValSql(tableName, row.size());
					ps = conn.prepareStatement(sql);
				}
				// setPsObj returns the same statement, so its result is not needed here.
				setPsObj(ps, row);

				// Logs the statement's toString after binding; what that text contains depends on
				// the driver.
				builderBatchLog(sb, ps.toString(), logState);
				ps.addBatch();
			}
			sb.append("Total rows: ").append(rows.size());
			debug(sb.toString());
			// 执行批处理，没有行时不会创建语句，直接返回空结果
			return ps == null ? new int[0] : ps.executeBatch();

		} finally {
			close(null, ps);
			// 关闭流对象
			for (List<Object> row : rows) {
				for (Object obj : row) {
					closeStreamObj(obj);
				}
			}
		}
	}

	/**
	 * 通过jdbc执行ps批量操作
	 * 
	 * @param conn
	 * @param psSql
	 *            预编译sql模板
	 * @param listObjs
	 *            一行的数据对应一个集合 与psSql对应
	 * @return
	 * @throws SQLException
	 */
	public static int[] executePsUpdate(Connection conn, String psSql, List<List<Object>> listObjs) throws SQLException {
		// 记录一次sql执行
		StringBuilder sb = new StringBuilder("Batch sql: ");

		PreparedStatement ps = null;
		try {
			// Unlike the insert batches, the statement is prepared before the loop, so an empty
			// list still reaches executeBatch; stream values in listObjs are bound but not closed
			// here.
			ps = conn.prepareStatement(psSql);

			BatchLogState logState = new BatchLogState();

			// 构造sql string
			for (List<Object> listOjb : listObjs) {

				ps = setPsObj(ps, listOjb);
				builderBatchLog(sb, ps.toString(), logState);
				ps.addBatch();// 加入批处理
			}

			sb.append("Total rows: ").append(listObjs.size());

			debug(sb.toString());

			// 执行批处理sql
			int[] numUpdates = ps.executeBatch();
			return numUpdates;
		} finally {
			close(null, ps);
		}
	}

	private static String getInsertSql(String tableName, Map<String, Object> data) {

		StringBuffer sqlSb = new StringBuffer();

		// Table t with keys a and b gives insert into t(a,b)values(?,?); the table and column
		// names go into the SQL as they are.
		sqlSb.append("insert into " + tableName + "(");

		Object[] columnNames = data.keySet().toArray();

		for (int i = 0; i < data.size(); i++) {
			sqlSb.append(columnNames[i]);
			if (i != data.size() - 1) {
				sqlSb.append(',');
			}
		}

		sqlSb.append(')');

		sqlSb.append(getValStr(data.size()));
		return sqlSb.toString();
	}

	/**
	 * 建立insert模板字符串 size 只用来确定参数数量
	 * 
	 * @param tableName
	 * @param size
	 * @return
	 */
	private static String getInsertValSql(String tableName, int size) {

		StringBuffer sqlSb = new StringBuffer();

		// Table t with size 3 gives insert into t values(?,?,?).
		sqlSb.append("insert into " + tableName + " ");

		sqlSb.append(getValStr(size));
		return sqlSb.toString();
	}

	/**
	 * 输出成对?,?,?,?形式 size 只用来确定数量
	 * 
	 * @param size
	 * @return
	 */
	private static String getValStr(int size) {

		StringBuffer sqlSb = new StringBuffer();

		sqlSb.append("values(");

		// A size of 0 gives values(), with no placeholders.
		for (int i = 0; i < size; i++) {

			sqlSb.append('?');

			if (i != size - 1) {
				sqlSb.append(',');
			}
		}

		sqlSb.append(')');

		return sqlSb.toString();
	}

	/**
	 * 为ps赋值 支持流类型的参数
	 * 
	 * @param ps
	 * @param values
	 * @return
	 * @throws SQLException
	 */
	private static PreparedStatement setPsObj(PreparedStatement ps, Collection<Object> values) throws SQLException {

		Object[] objs = values.toArray();
		// Positions follow the collection's iteration order, starting at 1. InputStream values go
		// through setBinaryStream and Reader values through setClob, so the driver reads them as
		// streams instead of through setObject.
		for (int i = 0; i < values.size(); i++) {
			if (objs[i] instanceof InputStream) {
				ps.setBinaryStream(i + 1, (InputStream) objs[i]);
			} else if (objs[i] instanceof Reader) {
				ps.setClob(i + 1, (Reader) objs[i]);
			} else {
				ps.setObject(i + 1, objs[i]);
			}
		}

		return ps;
	}

	private static void closeStreamObj(Object obj) {
		if (obj != null) {
			if (obj instanceof InputStream) {
				// An IOException is printed and not rethrown, so one failing stream does not stop
				// the remaining values from being closed.
				try {
					((InputStream) obj).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (obj instanceof Reader) {
				try {
					((Reader) obj).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Per-batch logging counter: index counts SQL lines already logged, and dolog turns false once
	 * the ellipsis is written; each batch creates a new instance.
	 */
	private static class BatchLogState {
		private int index;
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
