/*
 * Splits SQL scripts into statements at lines that hold a single slash, and builds quoted
 * identifiers and literals for each DBTypeEnum. file2SqlListMap also reads object-name headers set
 * between ten-dash markers and keys each statement by the current name, filtered by include and
 * exclude lists; addSql stores each statement and clears the shared buffer. For identifiers,
 * toProperDbObjName checks a reserved-word set from KeyWordUtil before it picks the quoting and
 * case.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.ListUtil;
import com.hh.frame.dbobj2.kword.KWorkType;
import com.hh.frame.dbobj2.kword.KeyWordUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SqlStrUtil {

	/**
	 * 文件中的sql语句放入集合
	 *
	 * @param sqlFile                  sql语句的标识为/,解析到/组装成一条sql
	 * @param isRemoveLastSem    是否去除最后的分号
	 * @throws Exception
	 */
	public static List<Map<String, String>> file2SqlListMap(File sqlFile, List<String> includeList, List<String> excludeList, boolean isRemoveLastSem)
			throws Exception {
		if (sqlFile == null || !sqlFile.exists()) {
			return new ArrayList<Map<String, String>>();
		}
		// The whole file is read into memory as UTF-8 lines.
		List<String> sqlLines = FileUtils.readLines(sqlFile, "UTF-8");
		ArrayList<Map<String, String>> res = new ArrayList<Map<String, String>>();
		StringBuffer sb = new StringBuffer();
		String curObjName = null;
		for (String line : sqlLines) {
			// A header starts and ends with exactly ten dashes, not eleven:
			// ----------EMP---------- gives EMP. A line of exactly ten dashes passes both tests,
			// substring(10, 0) then throws, and the error is raised as an Exception whose message
			// is that line.
			if (line.startsWith("----------") && !line.startsWith("-----------") && line.endsWith("----------") && !line.endsWith("-----------")) {
				try {
					curObjName = line.substring(10, line.length() - 10);
				} catch (Exception e) {
					throw new Exception(line, e);
				}
				// A name that is missing from a non-empty include list, or present in a non-empty
				// exclude list, is set to null, so addSql drops every statement until the next
				// header.
				if (includeList != null && includeList.size() != 0 && (!ListUtil.isContains(curObjName, includeList, true))) {
					curObjName = null;
				}
				if (excludeList != null && excludeList.size() != 0 && ListUtil.isContains(curObjName, excludeList, true)) {
					curObjName = null;
				}
			} else if (line.equals("/")) {
				addSql(res, curObjName, sb, isRemoveLastSem);
			} else {
				// Headers do not flush the buffer, so text left without a closing / before a new
				// header is stored under the new name.
				sb.append(line + "\n");
			}
		}
		// Text after the last / is kept as a final statement.
		if (StringUtils.isNotBlank(sb)) {
			addSql(res, curObjName, sb, isRemoveLastSem);
		}
		return res;
	}

	/**
	 * 一段sql加入集合(对象名为空时丢弃),并清空sb
	 */
	private static void addSql(List<Map<String, String>> res, String curObjName, StringBuffer sb, boolean isRemoveLastSem) {
		// With one argument, isNoneBlank means the name is not null, empty or whitespace.
		if (StringUtils.isNoneBlank(curObjName)) {
			String sql = sb.toString().trim();
			Map<String, String> obj = new HashMap<String, String>();
			// Removes every trailing semicolon, so a;; becomes a.
			while (sql.endsWith(";") && isRemoveLastSem) {
				sql = StringUtils.removeEnd(sql, ";");
			}
			obj.put(curObjName, sql);
			res.add(obj);
		}
		// The buffer is cleared even when the statement is dropped, so text never carries over to
		// the next object.
		sb.setLength(0);
	}

	/**
	 * 文件中的sql语句放入集合
	 *
	 * @param sqlFile                  sql语句的标识为/,解析到/组装成一条sql
	 * @param isRemoveLastSem    是否去除最后的分号
	 * @throws IOException
	 */
	public static List<String> file2SqlList(File sqlFile, boolean isRemoveLastSem) throws IOException {
		if (sqlFile == null || !sqlFile.exists()) {
			return new ArrayList<String>();
		}
		List<String> sqlLines = FileUtils.readLines(sqlFile, "UTF-8");
		List<String> res = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (String line : sqlLines) {
			// The line is trimmed, so a slash with spaces around it also ends a statement.
			if (line.trim().equals("/")) {
				// A blank chunk before a slash is neither stored nor cleared; its whitespace is
				// trimmed off the next statement later.
				if (StringUtils.isNoneBlank(sb.toString())) {
					String sql = sb.toString().trim();
					while (isRemoveLastSem && sql.endsWith(";")) {
						// Trimming after each removal also strips semicolons that have spaces
						// between them: a; ; becomes a.
						sql = StringUtils.removeEnd(sql, ";").trim();
					}
					res.add(sql);
					sb.setLength(0);
				}
			} else {
				sb.append(line + "\n");
			}
		}
		if (StringUtils.isNoneBlank(sb.toString())) {
			String sql = sb.toString().trim();
			while (isRemoveLastSem && sql.endsWith(";")) {
				sql = StringUtils.removeEnd(sql, ";").trim();
			}
			res.add(sql);
			sb.setLength(0);
		}
		return res;
	}

	/**
	 * 文件中的sql语句放入集合
	 *
	 * @param sqlFile                  sql语句的标识为/,解析到/组装成一条sql
	 * @throws IOException
	 */
	public static List<String> file2SqlList(File sqlFile) throws IOException {
		return file2SqlList(sqlFile, false);
	}

	/**
	 * sql语句字符串解析成列表
	 *
	 * @param sqlStr  sql语句的标识为/,解析到/组装成一条sql
	 */
	public static List<String> sqlStr2List(String sqlStr) {
		if (StringUtils.isBlank(sqlStr)) {
			return new ArrayList<String>();
		}
		// Splits at a slash on its own line: one or more newlines, a slash, an optional carriage
		// return, then newlines or the end of the text. For a\n/\nb the result is a and b; a slash
		// on the very first line has no newline before it and does not split.
		String[] lines = sqlStr.split("(\\n)+/(\\r)?((\\n)+|$)");
		List<String> resList = new ArrayList<String>();
		for (String line : lines) {
			line = line.trim();
			if (!StringUtils.isBlank(line)) {
				resList.add(line.trim());
			}
		}
		return resList;
	}

	/**
	 * 是否有引号
	 *
	 * @param objName
	 */
	public static boolean isQuoted(String objName) {
		if (StringUtils.isBlank(objName)) {
			return false;
		}
		// Either double quotes or backticks around the trimmed name count as quoted.
		if ((objName.trim().startsWith("\"") && objName.trim().endsWith("\"")) || (objName.trim().startsWith("`") && objName.trim().endsWith("`"))) {
			return true;
		}
		return false;
	}

	/**
	 * 去除引号
	 *
	 * @param objName
	 */
	public static String removeQuote(String objName) {
		if (!isQuoted(objName)) {
			return objName;
		}
		if (StringUtils.isBlank(objName)) {
			return "";
		}
		String trimmed = objName.trim();
		// Strips one character from each end of the trimmed name, so "Emp" gives Emp.
		return trimmed.substring(1, trimmed.length() - 1);
	}

	/**
	 * 去除分号
	 * @param sql
	 */
	public static String removeSemi(String sql) {
		// Only the ends are trimmed before stripping, so select 1 ;; gives select 1 with a
		// trailing space.
		sql = sql.trim();
		while (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		return sql;
	}

	/**
	 * 数据库中的对象命名规则
	 */
	public static String toProperDbObjName(String name, DBTypeEnum dbTypeEnum) {
		// The name is lowercased before the reserved-word lookup, and a hit is always quoted with
		// case set per database: if select is in the set, it gives "SELECT" on oracle and "select"
		// on pgsql.
		Set<String> kwList = KeyWordUtil.getKWords(KWorkType.RESERVE, dbTypeEnum);
		if (kwList != null && kwList.size() != 0 && kwList.contains(name.toLowerCase())) {
			switch (dbTypeEnum) {
			case cirrodata:
				return "\"" + name.toUpperCase() + "\"";
			case dm:
				return "\"" + name.toUpperCase() + "\"";
			case oracle:
				return "\"" + name.toUpperCase() + "\"";
			case mysql:
				return "`" + name + "`";
			case pgsql:
				return "\"" + name.toLowerCase() + "\"";
			case sqlserver:
				return "\"" + name + "\"";
			case db2:
				return "\"" + name.toUpperCase() + "\"";
			case oscar:
				return "\"" + name.toUpperCase() + "\"";
			case hhdb:
				return "\"" + name.toLowerCase() + "\"";
			case kingbase:
				return "\"" + name.toUpperCase() + "\"";
			default:
				return "\"" + name + "\"";
			}
		}
		// An already quoted name comes back unchanged, but only after the reserved-word check,
		// which sees the quotes as part of the name.
		if (isQuoted(name)) {
			return name;
		}
		/* 首字符必须为字母,末尾可以为#、$、_ */
		String regex = "^[a-zA-Z]([#$_]*[a-zA-Z0-9])*[#$_]*$";
		// The pattern needs a leading letter and lets #, $ and _ follow letters or digits or end
		// the name: emp_no and a$ match, _a and 1a do not. Matching names are uppercased for most
		// databases, double-quoted for pgsql and hhdb, left as they are for mysql and sqlserver
		// through break, and lowercased otherwise.
		if (name.matches(regex)) {
			switch (dbTypeEnum) {
			case cirrodata:
				return name.toUpperCase();
			case dm:
				return name.toUpperCase();
			case oracle:
				return name.toUpperCase();
			case mysql:
				break;
			case pgsql:
				return "\"" + name.replaceAll("\"", "\"\"") + "\"";
			case sqlserver:
				break;
			case db2:
				return name.toUpperCase();
			case oscar:
				return name.toUpperCase();
			case hhdb:
				return "\"" + name.replaceAll("\"", "\"\"") + "\"";
			case kingbase:
				return name.toUpperCase();
			default:
				return name.toLowerCase();
			}
			return name;
		}
		// Any other name is always quoted with embedded quote characters doubled: my col becomes
		// `my col` on mysql and "my col" elsewhere.
		if (dbTypeEnum == DBTypeEnum.mysql) {
			return "`" + name.replaceAll("`", "``") + "`";
		}
		return "\"" + name.replaceAll("\"", "\"\"") + "\"";
	}

	/**
	 * 主要用于创建语句列明前带引号处理
	 *
	 * @param type
	 */
	public static String dealDoubleQuote(DBTypeEnum type, String param) {
		// cirrodata gets the value back untouched, not even trimmed.
		if (type == DBTypeEnum.cirrodata)
			return param;
		return dealQuote(type, param, true);
	}

	/**
	 * 主要用于多值处理前带引号处理
	 *
	 * @param type
	 */
	public static String dealSingleQuote(DBTypeEnum type, String param) {
		return dealQuote(type, param, false);
	}

	/**
	 * 处理列或者多值的引号
	 * @param dbType
	 * @param param
	 * @param isDouble:true-列引号,false-多值引号
	 */
	private static String dealQuote(DBTypeEnum dbType, String param, boolean isDouble) {
		// Double mode uses double quotes and single mode uses apostrophes; mysql and hive use a
		// backtick in double mode instead.
		String quote = isDouble ? "\"" : "'";
		if (DBTypeEnum.mysql == dbType || dbType == DBTypeEnum.hive) {
			quote = isDouble ? "`" : "'";
		}
		if (StringUtils.isBlank(param)) {
			// A blank value becomes an empty quoted pair such as '' or "".
			return quote + quote;
		}
		param = param.trim();
		String val;
		switch (dbType) {
		case informix:
		case db2:
		case dm:
		case kingbase:
		case mysql:
		case oscar:
		case oracle:
		case pgsql:
		case hhdb:
		case sqlserver:
			// Embedded quotes are doubled, so O'Brien in single mode becomes 'O''Brien'; the quote
			// characters have no regex meaning, so replaceAll matches them literally. Databases
			// not listed, hive among them, are only wrapped.
			val = quote + param.replaceAll(quote, quote + quote) + quote;
			break;
		default:
			val = quote + param + quote;
			break;
		}
		return val;
	}

	public static String toWhereStr(DBTypeEnum dbType, String param) {
		if (StringUtils.isBlank(param)) {
			return "";
		}
		param = param.trim();
		switch (dbType) {
		case mysql: {
			// Backslashes are doubled before quotes are escaped, so the backslash put in front of
			// a quote is not doubled again: a'b\c becomes a\'b\\c. The result is not wrapped in
			// quotes; the caller adds them.
			return param.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'");
		}
		default:
			// Other databases double the apostrophe: O'Brien becomes O''Brien.
			return param.replaceAll("'", "''");
		}
	}

	public static void main(String[] args) throws IOException {
		// Reads a fixed script file and prints each statement that sqlStr2List splits out.
		String sqls=FileUtils.readFileToString(new File("E:\\java\\eclipse\\eclipse\\hh_mask\\data\\exp\\2\\4\\uk.sql"),"UTF-8");
		List<String> flist=sqlStr2List(sqls);
		for(String str:flist){
			System.out.println(str);
		}
	}
}
