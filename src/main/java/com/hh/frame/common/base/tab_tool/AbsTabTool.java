/*
 * Base for tools bound to a single table. Subclasses set tableName, and the methods here build SQL
 * by formatting that name, and an integer id or a column name, into fixed templates, then run it
 * on the caller's connection. The methods cover an existence check by id, a row delete by id, two
 * ways to empty the table and a sequence restart.
 */
package com.hh.frame.common.base.tab_tool;

import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;

abstract public class AbsTabTool extends AbsTool {
	/**
	 * Left null by both constructors; subclasses must assign it before any method here runs, or
	 * the SQL names the table null.
	 */
	protected String tableName;

	public AbsTabTool(BaseConfig config) {
		super(config);
	}

	public AbsTabTool(){}


	public boolean exist(Connection conn, int id) throws SQLException {
		// %d takes the int directly, so id 5 on table t gives select 1 from t where id=5; the
		// table name is inserted as is.
		String sql = "select 1 from %s where id=%d";
		return SqlQueryUtil.existData(conn, String.format(sql, tableName, id));
	}

	public String getTabName() {
		return tableName;
	}

	/**
	 * 使用外键加级联删除,在没有外键的时候需要重写
	 * 
	 * @param conn
	 * @param id
	 * @throws SQLException
	 */
	public void delete(Connection conn, int id) throws SQLException {
		String sql = "delete from %s cascade where id = %d ";
		SqlExeUtil.executeUpdate(conn, String.format(sql, tableName, id));
	}

	/**
	 * 全表删除（TRUNCATE）
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void deleteAll(Connection conn) throws SQLException {
		// TRUNCATE empties the table in one statement, while deleteAllData below issues a
		// row-by-row DELETE.
		String sql = "TRUNCATE TABLE %s";
		SqlExeUtil.executeUpdate(conn, String.format(sql, tableName));
	}

	/**
	 * 全表删除（DELETE）
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void deleteAllData(Connection conn) throws SQLException {
		String sql = "delete from %s";
		SqlExeUtil.executeUpdate(conn, String.format(sql, tableName));
	}

	/**
	 * 序号重新开始
	 * 
	 * @param conn
	 * @param columnName
	 *            ID
	 * @throws SQLException
	 */
	public void restartSeq(Connection conn, String columnName) throws SQLException {
		// The sequence name follows table_column_seq; e.g. table users and column id give
		// users_id_seq, which is restarted at 1.
		String seqname = tableName + "_" + columnName + "_seq";
		String seq = " ALTER SEQUENCE %s RESTART WITH 1; ";
		SqlExeUtil.executeUpdate(conn, String.format(seq, seqname));
	}

}
