package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存数据库执行select语句的结果到List, Map</br>
 * select返回list格式的值时调用对应select方法, 说明如下:</br>
 * 第一层list: 存储每一行(row)数据, 元素为行数据, 第一个元素为列名(部分方法第二个元素为列类型)</br>
 * 第二层list: 存储每一行的数据, 元素为列(column)值</br>
 * Map: 用于每一行的行数据表达</br>
 */
public class SelectUtil extends SqlUtil {

	/**
	 *
	 * 保存数据库执行select语句的结果到List
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltMap&ltString, Object&gt&gt
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> select(Connection conn, String formatSql, Object... params) throws SQLException {
		// Column names are lower-cased by default.
		return select(false, conn, formatSql, params);
	}

	/**
	 * 保存数据库执行select语句的结果到List
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> select(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// An empty list, never null, is returned when the query has no rows.
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			// JDBC parameters are 1-based, so params[0] fills the first "?". params must match the
			// placeholder count and order.
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// Each row builds its map through getMap, which reads the metadata again for every
			// row.
			while (rs.next()) {
				results.add(getMap(rs, matchcase));
			}

			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存数据库执行select语句的结果到List, LinkedHashMap, 第一层'List'表示行, 第二层'LinkedHashMap'存储了一行数据对应的列数据, 相关格式说明详见类说明</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltMap&ltString, String&gt&gt
	 * @throws SQLException
	 */
	public static List<Map<String, String>> selectStrMapList(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectStrMapList(false, conn, formatSql, params);
	}

	/**
	 * 保存数据库执行select语句的结果到List, LinkedHashMap, 第一层'List'表示行, 第二层'LinkedHashMap'存储了一行数据对应的列数据, 相关格式说明详见类说明</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltMap&ltString, String&gt&gt
	 * @throws SQLException
	 */
	public static List<Map<String, String>> selectStrMapList(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// String values come from getString, so SQL NULL stays null in the map.
			while (rs.next()) {
				results.add(getStrMap(rs, matchcase));
			}

			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存一行数据, 及这行对应的列名数据, 相关格式说明参见类说明</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectColumnNameAndOneRowData(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			List<String> columnList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			results.add(columnList);

			// Only the first data row is read; any later rows are left unread and closed with the
			// result set.
			if (rs.next()) {
				List<String> rowList = new ArrayList<String>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					rowList.add(rs.getString(i + 1));
				}
				results.add(rowList);
			} else {
				// 结果0行
				if (results.size() == 1) {
					results.add(new ArrayList<String>(columnList.size()));
				}
			}

			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存N行数据, 及这N行对应的列名数据, 相关格式详见类说明</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectStrList(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		// -1 means no row limit, so every data row follows the column-name row.
		return selectLinesStrList(matchcase, conn, formatSql, -1, params);
	}

	/**
	 * 保存N行数据, 每行的列名数据(参见类说明), 仅获取lines行的数据</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param lines
	 *            取的数据结果行数，-1为全取
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectLinesStrList(boolean matchcase, Connection conn, String formatSql, int lines, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			List<String> columnList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			results.add(columnList);

			// lines == 0 returns only the column-name row and reads no data. Any negative lines
			// reads every row.
			if (lines == 0) {
				return results;
			}
			int curCount = 1;
			// rs.next() is checked before the limit, so the cursor moves one row past the last row
			// kept before the loop stops. For example, with lines = 2, rows 1 and 2 are added; on
			// the third pass next() is true but 2 >= 3 is false, so row 3 is read and never added.
			while (rs.next() && (lines <= 0 || lines >= curCount)) {
				List<String> rowList = new ArrayList<String>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					rowList.add(rs.getString(i + 1));
				}
				results.add(rowList);

				curCount++;
			}

			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存N行数据, 每行的列名数据(参见类说明), 所有列数据都转为String类型保存</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectStrList(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectStrList(false, conn, formatSql, params);
	}

	/**
	 * 保存N行数据, 每行的列名数据(参见类说明), 还返回了该数据的类型(比如"text", "bigint"等)</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectStrListWithType(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<String>> results = new ArrayList<List<String>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			List<String> columnList = new ArrayList<String>();
			List<String> typeList = new ArrayList<String>();
			ResultSetMetaData rsmd = rs.getMetaData();
			// Row 0 holds names and row 1 holds the driver's column type names, so data rows start
			// at index 2.
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
				typeList.add(rsmd.getColumnTypeName(i + 1));
			}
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
			close(rs, ps);
		}
	}

	/**
	 * 保存N行数据, 每行的列名数据(参见类说明), 还返回了该数据的类型(比如"text", "bigint"等)</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltString&gt&gt
	 * @throws SQLException
	 */
	public static List<List<String>> selectStrListWithType(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectStrListWithType(false, conn, formatSql, params);
	}

	/**
	 * 保存N行数据, 每行的列名数据, 列值保留原类型, 即能通过一般的getInt, getString等函数解析
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltObject&gt&gt
	 * @throws SQLException
	 */
	public static List<List<Object>> selectList(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<Object>> results = new ArrayList<List<Object>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			List<Object> columnList = new ArrayList<Object>();
			ResultSetMetaData rsmd = rs.getMetaData();
			// Row 0 holds the column names, and data rows start at index 1 with values in the same
			// column order.
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
				columnList.add(lookupColumnName(rsmd, i + 1, matchcase));
			}
			results.add(columnList);

			while (rs.next()) {
				List<Object> rowList = new ArrayList<Object>(columnList.size());
				for (int i = 0; i < columnList.size(); i++) {
					// getObject keeps the driver's Java type for the value; getString is the
					// fallback when getObject throws.
					try {
						rowList.add(rs.getObject(i + 1));
					} catch (Exception e) {
						// 无法按对象取值时退回为字符串
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存N行数据, 每行的列名数据(参见类说明), 列值保留原类型, 列名全小写</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltObject&gt&gt
	 * @throws SQLException
	 */
	public static List<List<Object>> selectList(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectList(false, conn, formatSql, params);
	}

	/**
	 * 保存N行数据, 每行的列名和类型数据(参见类说明中selectStrListWithType方法的说明), 与selectList方法相似, 但新添加了列数据类型</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltObject&gt&gt
	 * @throws SQLException
	 */
	public static List<List<Object>> selectColumnAndDataList(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<List<Object>> results = new ArrayList<List<Object>>();
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			List<Object> columnList = new ArrayList<Object>();
			List<Object> columnTypeList = new ArrayList<Object>();
			ResultSetMetaData rsmd = rs.getMetaData();
			// Row 0 holds names and row 1 holds type names, so data rows start at index 2; values
			// keep their object types where possible.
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
						// 无法按对象取值时退回为字符串
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存N行数据, 每行的列名和类型数据(参见类说明中selectStrListWithType方法的说明), 与selectList方法相似, 但新添加了列数据类型</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param rs
	 *            方法执行会自动关闭
	 * @return List<List<Object>>
	 * @throws SQLException
	 */
	public static List<List<Object>> selectColumnAndDataList(boolean matchcase, ResultSet rs) throws SQLException {
		// Only the result set is closed here; the statement that produced it stays open and
		// belongs to the caller.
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
						// 无法按对象取值时退回为字符串
						rowList.add(rs.getString(i + 1));
					}
				}
				results.add(rowList);
			}
			return results;
		} finally {
			// Closes rs even when reading fails, so the caller must not use rs after this call.
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * 保存N行数据, 每行的列名和类型数据(参见类说明中selectStrListWithType方法的说明), 与selectList方法相似, 但新添加了列数据类型</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltList&ltObject&gt&gt
	 * @throws SQLException
	 */
	public static List<List<Object>> selectColumnAndDataList(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectColumnAndDataList(false, conn, formatSql, params);
	}

	/**
	 * 保存一行数据, 每行的列名数据, Map值保留原类型, 即能通过一般的getInt, getString等函数解析</br>
	 * 其余参见selectList方法</br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return Map&ltString, Object&gt
	 * @throws SQLException
	 */
	public static Map<String, Object> selectOne(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// Only the first row is mapped, and extra rows are ignored. Zero rows give an empty,
			// mutable HashMap rather than null.
			if (rs.next()) {
				return getMap(rs, matchcase);
			}
			return new HashMap<String, Object>();
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 保存一行数据, 每行的列名数据, Map值保留原类型, 即能通过一般的getInt, getString等函数解析</br>
	 * 其余参见selectList方法</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return Map&ltString, Object&gt
	 * @throws SQLException
	 */
	public static Map<String, Object> selectOne(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectOne(false, conn, formatSql, params);
	}

	/**
	 * 保存一行数据, 每行的列名数据, Map都为String值 </br>
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return Map&ltString, String&gt
	 * @throws SQLException
	 */
	public static Map<String, String> selectOneStrMap(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// Zero rows fall through past finally to the empty map below; the statement is closed
			// either way.
			if (rs.next()) {
				return getStrMap(rs, matchcase);
			}
		} finally {
			close(rs, ps);
		}
		return new HashMap<String, String>();
	}

	/**
	 * 保存一行数据, 每行的列名数据, Map都为String值 </br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return Map&ltString, String&gt
	 * @throws SQLException
	 */
	public static Map<String, String> selectOneStrMap(Connection conn, String formatSql, Object... params) throws SQLException {
		return selectOneStrMap(false, conn, formatSql, params);
	}

	/**
	 * 保存一行数据, 每行的列名数据, Map都为String值, 与selectOneStrMap方法相同
	 *
	 * @param matchcase
	 *            列名大小写是否要原匹配, true - 原匹配, 其他 - 全小写
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return Map&ltString, String&gt
	 * @throws SQLException
	 */
	public static Map<String, String> selectOneStrMapByStat(boolean matchcase, Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// Same handling as selectOneStrMap: first row only, and an empty map when there is no
			// row.
			if (rs.next()) {
				return getStrMap(rs, matchcase);
			}
		} finally {
			close(rs, ps);
		}
		return new HashMap<String, String>();
	}

	/**
	 * 选择表结果中第一列的值</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return List&ltString&gt
	 * @throws SQLException
	 */
	public static List<String> selectOneColumn(Connection conn, String formatSql, Object... params) throws SQLException {
		List<String> list = new ArrayList<String>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		debug(formatSql);
		try {
			ps = conn.prepareStatement(formatSql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			// Only column 1 of each row is kept, as a string, with one list entry per row and
			// nulls included.
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} finally {
			close(rs, ps);
		}
		return list;
	}

	/**
	 * count数据库查询结果</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return
	 * @throws SQLException
	 */
	public static int getCountSql(Connection conn, String formatSql, Object... params) throws SQLException {
		// A null count string makes Integer.parseInt throw NumberFormatException. A count above
		// Integer.MAX_VALUE fails here too; getLongCountSql covers that range.
		String count = getCountStr(conn, formatSql, params);
		return Integer.parseInt(count);
	}

	/**
	 * count数据库查询结果</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return
	 * @throws SQLException
	 */
	public static long getLongCountSql(Connection conn, String formatSql, Object... params) throws SQLException {
		String count = getCountStr(conn, formatSql, params);
		return Long.parseLong(count);
	}

	/**
	 * 判断是否sql有数据</br>
	 *
	 * @param conn
	 * @param formatSql
	 *            格式化Sql语句, 不能有sql注入的存在, 参数使用?占位符替代(如果提供了的话)
	 * @param params
	 *            参数, [非必须参数]
	 * @return
	 * @throws SQLException
	 */
	public static boolean existData(Connection conn, String formatSql, Object... params) throws SQLException {
		// Runs a full count over the query rather than stopping at the first row, so the cost
		// grows with the size of the result.
		int count = getCountSql(conn, formatSql, params);
		return count > 0;
	}

	/**
	 * Wraps the caller's query as a derived table aliased t1_ and counts its rows, so the inner
	 * SQL must be a complete SELECT that is legal as a subquery. The params bind to the inner
	 * placeholders unchanged, because the wrapper adds none. Returns null only when the count
	 * query yields no row at all.
	 */
	private static String getCountStr(Connection conn, String formatSql, Object... params) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		sb.append("select count(1) from (\n");
		sb.append(formatSql);
		sb.append("\n) t1_");
		debug(sb.toString());
		try {
			ps = conn.prepareStatement(sb.toString());
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			return rs.getString(1);
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * 解析selectSql后的结果
	 *
	 */
	@Deprecated
	public static void printResultList(List<Map<String, Object>> rsList) {
		// Prints every key and value of every row to standard output; key order follows each map's
		// own iteration order.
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
	 * 解析sql, 数据库结果
	 *
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private static Map<String, Object> getMap(ResultSet rs, boolean matchcase) throws SQLException {
		// A HashMap does not keep column order, and columns whose looked-up names match overwrite
		// each other, with the later column winning. With matchcase false this includes names that
		// differ only in case.
		Map<String, Object> map = new HashMap<String, Object>();

		// Using ResultSetMetaData to decide which value of a field to put
		// into a HashMap
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			int index = i + 1;
			try {
				String typeName = rsmd.getColumnTypeName(index);
				Object obj = rs.getObject(index);
				// The type-name check is case-sensitive and exact, so only drivers that report
				// "timestamp" in lower case get the string form here. Other spellings keep the
				// object from getObject.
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

	/**
	 * 解析sql, 数据库结果
	 *
	 * @param rs
	 * @param matchcase
	 * @return
	 * @throws SQLException
	 */
	private static Map<String, String> getStrMap(ResultSet rs, boolean matchcase) throws SQLException {
		// A LinkedHashMap keeps keys in column order. Duplicate looked-up names still collapse
		// into one entry that holds the later column's value.
		Map<String, String> map = new LinkedHashMap<String, String>();

		// Using ResultSetMetaData to put each field as a String
		// into a LinkedHashMap
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			map.put(lookupColumnName(rsmd, i + 1, matchcase), rs.getString(i + 1));
		}

		return map;
	}

	/**
	 * 获取列名, matchcase为true，返回原始字段名，否则全小写
	 *
	 * @param resultSetMetaData
	 * @param columnIndex
	 * @param matchcase
	 * @return
	 * @throws SQLException
	 */
	private static String lookupColumnName(ResultSetMetaData resultSetMetaData, int columnIndex, boolean matchcase) throws SQLException {
		// The label, i.e. the alias from "AS", is preferred, and the underlying column name is
		// used only when the label is null or empty.
		String name = resultSetMetaData.getColumnLabel(columnIndex);
		if (name == null || name.length() == 0) {
			name = resultSetMetaData.getColumnName(columnIndex);
		}
		// Lower-casing uses the default locale, so map keys depend on the JVM locale when
		// matchcase is false.
		return matchcase ? name : name.toLowerCase();
	}
}
