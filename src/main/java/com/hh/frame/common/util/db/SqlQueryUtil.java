/*
 * Runs SQL text on a caller's connection through a new Statement and turns the result set into
 * maps or lists of rows. Each query method logs the SQL with the inherited debug, reads the rows,
 * then closes the result set and statement in a finally block through close, while the connection
 * stays open for the caller. Column keys come from lookupColumnName, lowercased unless matchcase
 * is true, and getMap and getStrMap turn the current row into one map. The list forms put a
 * column-name row first, and in some methods a type-name row second, ahead of the data rows.
 * Counts run the query as a subquery of a count statement built by getCountStr.
 */
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlQueryUtil extends SqlUtil {

	/**
	 * 根据格式化语句进行查询,返回一集合map
	 * 
	 * @param conn
	 * @param formatSql
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> select(Connection conn, String formatSql) throws SQLException {
		// Defaults matchcase to false, so keys come back lowercased; the other two-argument
		// overloads below do the same.
		return select(false, conn, formatSql);
	}

	/**
	 * Returns one map per row, in result order; a query with no rows gives an empty list, not
	 * null.
	 */
	public static List<Map<String, Object>> select(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		// The SQL is logged before it runs, so it shows up in the log even when executeQuery
		// fails.
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			while (rs.next()) {
				results.add(getMap(rs, matchcase));
			}
			return results;
		} finally {
			// Runs after the return value is built; an SQLException thrown while closing replaces
			// the result.
			close(rs, stmt);
		}
	}

	/**
	 * 根据格式化语句进行查询,返回一集合map
	 * 
	 * @param conn
	 * @param formatSql
	 * @throws SQLException
	 */
	public static List<Map<String, String>> selectStrMapList(Connection conn, String formatSql) throws SQLException {
		return selectStrMapList(false, conn, formatSql);
	}

	/**
	 * Like select, but every value is read with getString, and each map keeps column order because
	 * getStrMap uses a LinkedHashMap.
	 */
	public static List<Map<String, String>> selectStrMapList(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			while (rs.next()) {
				results.add(getStrMap(rs, matchcase));
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * 返回 list<list>结构一个是列名list一个是数据 一个是字符串
	 * 
	 * @param conn
	 * @param formatSql
	 * @throws SQLException
	 */
	public static List<List<String>> selectColumnNameAndOneRowData(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			List<String> columnList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			results.add(columnList);
			// Only the first row is read: with columns X, Y and rows [a,b] and [c,d], the result
			// is [[x,y],[a,b]].
			if (rs.next()) {
				List<String> rowList = new ArrayList<String>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					rowList.add(rs.getString(i + 1));
				}
				results.add(rowList);
				return results;
			}
			// Reached only when the query returned no rows, when results holds just the header, so
			// callers always get exactly two lists: the header and an empty row.
			if (results.size() == 1) {
				results.add(new ArrayList<String>(columnList.size()));
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	public static List<List<String>> selectStrList(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		// lines = -1 means no row limit.
		return selectLinesStrList(matchcase, conn, formatSql, -1);
	}

	/**
	 * Returns the header row and then at most lines data rows; lines = 0 gives only the header,
	 * and any negative value gives all rows.
	 */
	public static List<List<String>> selectLinesStrList(boolean matchcase, Connection conn, String formatSql, int lines) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			List<String> columnList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			int curCount = 0;
			results.add(columnList);
			if (lines == 0) {
				return results;
			}
			// curCount starts at 1 so the test curCount <= lines admits exactly lines rows: with
			// lines = 2, rows are added at curCount 1 and 2, and at 3 the loop stops.
			curCount++;
			// rs.next() is called before the limit test, so the cursor moves one row past the last
			// row kept before the loop ends.
			while (rs.next() && (lines <= 0 || (lines > 0 && curCount <= lines))) {
				List<String> rowList = new ArrayList<String>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					rowList.add(rs.getString(i + 1));
				}
				results.add(rowList);
				curCount++;
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	public static List<List<String>> selectStrList(Connection conn, String formatSql) throws SQLException {
		return selectStrList(false, conn, formatSql);
	}

	public static List<List<String>> selectStrListWithType(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			List<String> columnList = new ArrayList<String>();
			List<String> typeList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
				// Type names come from the driver's metadata, so their spelling depends on the
				// database.
				typeList.add(rsmd.getColumnTypeName(i + 1));
			}
			// Layout is header row, type row, then one row per record, so data starts at index 2.
			results.add(columnList);
			results.add(typeList);
			while (rs.next()) {
				List<String> rowList = new ArrayList<String>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					rowList.add(rs.getString(i + 1));
				}
				results.add(rowList);
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	public static List<List<String>> selectStrListWithType(Connection conn, String formatSql) throws SQLException {
		return selectStrListWithType(false, conn, formatSql);
	}

	public static List<List<Object>> selectList(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<List<Object>> results = new ArrayList<List<Object>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			List<Object> columnList = new ArrayList<Object>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			results.add(columnList);
			while (rs.next()) {
				List<Object> rowList = new ArrayList<Object>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					// If getObject throws for a column, that value is read again as a string, so
					// one unreadable type does not fail the whole query; an exception from
					// getString itself still propagates.
					try {
						rowList.add(rs.getObject(i + 1));
					} catch (Exception e) {
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	public static List<List<Object>> selectList(Connection conn, String formatSql) throws SQLException {
		return selectList(false, conn, formatSql);
	}

	/**
	 * 返回 list<list>结构一个组列名一个组数据
	 *
	 */
	public static List<List<Object>> selectColumnAndDataList(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		List<List<Object>> results = new ArrayList<List<Object>>();
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			List<Object> columnList = new ArrayList<Object>();
			List<Object> columnTypeList = new ArrayList<Object>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
				columnTypeList.add(rsmd.getColumnTypeName(i + 1));
			}
			// Same layout as selectStrListWithType, but values are driver objects with the same
			// string fallback.
			results.add(columnList);
			results.add(columnTypeList);
			while (rs.next()) {
				List<Object> rowList = new ArrayList<Object>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					try {
						rowList.add(rs.getObject(i + 1));
					} catch (Exception e) {
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			close(rs, stmt);
		}
	}

	/**
	 * 返回 list<list>结构一个组列名一个组数据
	 *
	 */
	public static List<List<Object>> selectColumnAndDataList(boolean matchcase, ResultSet rs) throws SQLException {
		// Reads a result set that the caller supplies, starting at its current cursor position;
		// only the result set is closed here, so the statement that produced it stays the caller's
		// to close.
		List<List<Object>> results = new ArrayList<List<Object>>();
		try {
			List<Object> columnList = new ArrayList<Object>();
			List<Object> columnTypeList = new ArrayList<Object>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
				columnTypeList.add(rsmd.getColumnTypeName(i + 1));
			}
			results.add(columnList);
			results.add(columnTypeList);
			while (rs.next()) {
				List<Object> rowList = new ArrayList<Object>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					try {
						rowList.add(rs.getObject(i + 1));
					} catch (Exception e) {
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	public static List<List<Object>> selectColumnAndDataList(Connection conn, String formatSql) throws SQLException {
		return selectColumnAndDataList(false, conn, formatSql);
	}

	/**
	 * Maps only the first row and ignores the rest; a query with no rows gives an empty HashMap,
	 * not null.
	 */
	public static Map<String, Object> selectOne(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			if (rs.next()) {
				return getMap(rs, matchcase);
			}
			return new HashMap<String, Object>();
		} finally {
			close(rs, stmt);
		}
	}

	public static Map<String, Object> selectOne(Connection conn, String formatSql) throws SQLException {
		return selectOne(false, conn, formatSql);
	}

	public static Map<String, String> selectOneStrMap(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			if (rs.next()) {
				return getStrMap(rs, matchcase);
			}
		} finally {
			close(rs, stmt);
		}
		return new HashMap<String, String>();
	}

	public static Map<String, String> selectOneStrMap(Connection conn, String formatSql) throws SQLException {
		return selectOneStrMap(false, conn, formatSql);
	}

	public static Map<String, String> selectOneStrMapByStat(boolean matchcase, Connection conn, String formatSql) throws SQLException {
		Statement statement = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(formatSql);
			if (rs.next()) {
				return getStrMap(rs, matchcase);
			}
		} finally {
			close(rs, statement);
		}
		return new HashMap<String, String>();
	}

	/**
	 * Keeps only the first column of each row, read as a string.
	 */
	public static List<String> selectOneColumn(Connection conn, String formatSql) throws SQLException {
		List<String> list = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(formatSql);
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} finally {
			close(rs, stmt);
		}
		return list;
	}

	/**
	 * 查询大小
	 * 
	 * @param conn
	 * @param formatSql
	 * @throws SQLException
	 */
	public static int getCountSql(Connection conn, String formatSql) throws SQLException {
		// The text is placed inside a count query as a derived table, so it must be a complete
		// query that can stand as a subquery, without a trailing semicolon.
		String count = getCountStr(conn, formatSql);
		// Integer.parseInt throws NumberFormatException when the count is larger than the int
		// range; getLongCountSql handles larger counts.
		return Integer.parseInt(count);
	}

	public static long getLongCountSql(Connection conn, String formatSql) throws SQLException {
		String count = getCountStr(conn, formatSql);
		return Long.parseLong(count);
	}

	/**
	 * 是否有数据
	 * 
	 * @param conn
	 * @param formatSql
	 * @throws SQLException
	 */
	public static boolean existData(Connection conn, String formatSql) throws SQLException {
		// Counts all matching rows instead of stopping at the first one, so the cost grows with
		// the number of matches.
		int count = getCountSql(conn, formatSql);
		return count > 0;
	}

	/**
	 * 打印结果（调试时使用）
	 * 
	 * @param rsList
	 */
	@Deprecated
	public static void printResultList(List<Map<String, Object>> rsList) {
		// Prints every key and value of every row to standard output, with no separator between
		// rows.
		for (int i = 0; i < rsList.size(); i++) {
			Map<String, Object> map = rsList.get(i);
			Iterator<String> keyIt = map.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				System.out.println(String.format("%s-------------%s", key, map.get(key)));
			}
		}
	}

	/**
	 * Values stay driver objects, except where the metadata type name is exactly the lowercase
	 * text timestamp, which is read as a string. A HashMap is used, so key order is not column
	 * order, and a repeated column name keeps only the last value.
	 */
	private static Map<String, Object> getMap(ResultSet rs, boolean matchcase) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			int index = i + 1;
			try {
				String typeName = rsmd.getColumnTypeName(index);
				Object obj = rs.getObject(index);
				if (typeName.equals("timestamp")) {
					obj = rs.getString(index);
				}
				map.put(lookupColumnName(rsmd, index, matchcase), obj);
			} catch (Exception e) {
				map.put(lookupColumnName(rsmd, index, matchcase), rs.getString(index));
			}
		}
		return map;
	}

	private static Map<String, String> getStrMap(ResultSet rs, boolean matchcase) throws SQLException {
		// LinkedHashMap keeps keys in column order; a repeated name again keeps the last column's
		// value.
		Map<String, String> map = new LinkedHashMap<String, String>();
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			map.put(lookupColumnName(rsmd, i + 1, matchcase), rs.getString(i + 1));
		}
		return map;
	}

	private static String lookupColumnName(ResultSetMetaData resultSetMetaData, int columnIndex, boolean matchcase) throws SQLException {
		// The label reflects an AS alias; the plain column name is used only when the label is
		// null or empty.
		String name = resultSetMetaData.getColumnLabel(columnIndex);
		if (name == null || name.length() == 0) {
			name = resultSetMetaData.getColumnName(columnIndex);
		}
		if (matchcase) {
			return name;
		}
		// Without matchcase, Emp_No becomes emp_no; toLowerCase uses the default locale.
		return name.toLowerCase();
	}

	private static String getCountStr(Connection conn, String formatSql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		// Wrapping the query as a derived table counts the rows it returns, whatever columns it
		// selects; the t1_ alias is there because several databases reject an unnamed derived
		// table.
		sb.append("select count(1) from (\n");
		sb.append(formatSql);
		sb.append("\n) t1_");
		debug(sb.toString());
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sb.toString());
			if (rs.next()) {
				// The count comes back as text so callers can parse it as either int or long.
				return rs.getString(1);
			}
		} finally {
			close(rs, stmt);
		}
		return null;
	}
}
