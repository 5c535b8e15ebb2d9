/*
 * Runs JUnit checks against an hhdb database whose connection settings come from FrameTestUtil.
 * One test creates and fills a table and checks a parameterized select. The other two run the same
 * jsonb query, once through a plain Statement and once through a PreparedStatement.
 */
package com.hh.frame.common.util.db.test;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SelectUtil;
import com.hh.frame.common.util.db.UpdateUtil;
import com.hh.frame.test.FrameTestUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class SelectUtilTest {

	@Test
	public void SQL_IA() throws Exception {
		String tabname = "tt_test";
		JdbcBean jdbc = FrameTestUtil.getJdbcBean(DBTypeEnum.hhdb);

		try (Connection conn = ConnUtil.getConn(jdbc)) {
			String createsql = "create table " + tabname
					+ "(id int,name nchar(50),testchar char(50),testvarchar varchar(50),mydate date,ts TIMESTAMP,mn money)";
			System.out.println(createsql);
			UpdateUtil.executeUpdate(conn, createsql);
			try {
				// The six placeholders take the id, the three text columns, the date and the
				// timestamp. Money is the literal 88.23 in every row.
				String insertSql = "insert into " + tabname + " values(?,?,?,?,?,?,88.23)";
				for (int i = 1; i <= 100; i++) {
					UpdateUtil.execute(conn, insertSql, i, "测试案例" + i, "testvarchar2" + i, "testvarchar" + i,
							new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()));
				}

				// id=1 matches one row. The second argument is bound as one value, so the test
				// expects the text 'a' or 1=1 to match no name and the count to stay at 1.
				List<Map<String, Object>> list = SelectUtil.select(conn,
						"select * from " + tabname + " where id=? or name=?", 1, "'a' or 1=1");
				// The table is created here and dropped at the end, even when this fails.
				Assert.assertEquals(1L, list.size());
				System.out.println(list);
			} finally {
				UpdateUtil.executeUpdate(conn, "drop table " + tabname);
			}
		}
	}

	@Test
	public void test1() throws Exception {
		JdbcBean jdbc = FrameTestUtil.getJdbcBean(DBTypeEnum.hhdb);

		// The query text contains a question mark inside the @? operator, which a
		// PreparedStatement may treat as a parameter marker. test1 and test2 differ only in the
		// statement type.
		String sql = "select jsonb '{\"a\":12}' @? '1'";
		try (Connection conn = ConnUtil.getConn(jdbc);
				Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			// The fetch size is only a hint, since this query returns a single row.
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery(sql)) {
				while (rs.next()) {
					System.out.println(rs.getString(1));
				}
			}
		}
	}
	@Test
	public void test2() throws Exception {
		JdbcBean jdbc = FrameTestUtil.getJdbcBean(DBTypeEnum.hhdb);

		String sql = "select jsonb '{\"a\":12}' @? '1'";
		try (Connection conn = ConnUtil.getConn(jdbc); PreparedStatement st = conn.prepareStatement(sql)) {
			st.setFetchSize(100);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					System.out.println(rs.getString(1));
				}
			}
		}
	}
}
