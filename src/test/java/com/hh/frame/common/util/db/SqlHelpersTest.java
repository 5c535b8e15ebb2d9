/*
 * Works on table sql_t, recreated before each test with rows a, b and c (amounts 1 to 3, serial
 * ids 1 to 3) and dropped after it. SelectUtil and UpdateUtil bind ? parameters given as varargs
 * or lists, while SqlQueryUtil and SqlExeUtil take literal SQL. The assertions pin down result
 * shapes: maps keyed by lower-cased labels unless the boolean form keeps their case, string lists
 * whose first line holds column names, an optional line of type names, counts, and generated keys.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.test.FrameTestUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** SelectUtil, SqlQueryUtil, SqlExeUtil and UpdateUtil on the local PostgreSQL (and MariaDB for a Reader). */
public class SqlHelpersTest {
	/**
	 * Each test gets its own connection, opened in createTable and closed in dropTable.
	 */
	private Connection conn;

	/**
	 * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1]);
		}
		return row;
	}

	@Before
	public void createTable() throws Exception {
		conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql));
		// Dropping first keeps a table left by a failed run from stopping the create.
		SqlExeUtil.execute(conn, "drop table if exists sql_t");
		SqlExeUtil.executeUpdate(conn, "create table sql_t(id serial primary key, name varchar(20), amount numeric, data bytea)");
		UpdateUtil.insertRows(conn, "sql_t", Arrays.asList(row("name", "a", "amount", 1), row("name", "b", "amount", 2),
				row("name", "c", "amount", 3)));
	}

	@After
	public void dropTable() throws Exception {
		SqlExeUtil.execute(conn, "drop table sql_t");
		conn.close();
	}

	@Test
	public void selectUtilFamilies() throws Exception {
		// amount > 1 leaves b and c, and the "Name" alias is read back as "name".
		List<Map<String, Object>> maps = SelectUtil.select(conn, "select id, name as \"Name\" from sql_t where amount > ? order by id", 1);
		Assert.assertEquals(2, maps.size());
		Assert.assertEquals("b", maps.get(0).get("name"));
		// The true flag keeps the label's case, so "Name" is found.
		Assert.assertEquals("b", SelectUtil.select(true, conn, "select name as \"Name\" from sql_t where id=?", 2).get(0).get("Name"));
		// The numeric 3 comes back as the string "3".
		Assert.assertEquals("3", SelectUtil.selectStrMapList(conn, "select amount from sql_t where name=?", "c").get(0).get("amount"));

		// 2 limits the result to two data lines after the header line.
		List<List<String>> lines = SelectUtil.selectLinesStrList(false, conn, "select name from sql_t order by id", 2);
		Assert.assertEquals(Arrays.asList(Arrays.asList("name"), Arrays.asList("a"), Arrays.asList("b")), lines);
		// The header line plus 3 data lines gives 4.
		Assert.assertEquals(4, SelectUtil.selectStrList(conn, "select name from sql_t").size());
		List<List<String>> typed = SelectUtil.selectStrListWithType(conn, "select name, amount from sql_t where id=?", 1);
		Assert.assertEquals(Arrays.asList("varchar", "numeric"), typed.get(1));
		Assert.assertEquals(Arrays.asList("a", "1"), typed.get(2));
		Assert.assertEquals(new BigDecimal(2), SelectUtil.selectList(conn, "select amount from sql_t where id=?", 2).get(1).get(0));
		Assert.assertEquals(3, SelectUtil.selectColumnAndDataList(conn, "select id from sql_t where id<?", 3).size() - 1);

		Assert.assertTrue(SelectUtil.selectOne(conn, "select * from sql_t where id=?", 99).isEmpty());
		Assert.assertTrue(SelectUtil.selectOneStrMap(conn, "select * from sql_t where id=?", 99).isEmpty());
		// No matching row yields the name line followed by an empty data line.
		Assert.assertEquals(Arrays.asList(Arrays.asList("id"), Arrays.asList()),
				SelectUtil.selectColumnNameAndOneRowData(false, conn, "select id from sql_t where id=?", 99));
		// Only amounts 2 and 3 are at least 2.
		Assert.assertEquals(2, SelectUtil.getCountSql(conn, "select * from sql_t where amount >= ?", 2));
		Assert.assertEquals(3L, SelectUtil.getLongCountSql(conn, "select * from sql_t"));
		Assert.assertTrue(SelectUtil.existData(conn, "select * from sql_t where name=?", "a"));
		// a parameter is bound as a value, never read as SQL
		Assert.assertFalse(SelectUtil.existData(conn, "select * from sql_t where name=?", "'a' or 1=1"));
	}

	@Test
	public void sqlQueryAndExeUtil() throws Exception {
		Assert.assertEquals("c", SqlQueryUtil.select(conn, "select name from sql_t where id=3").get(0).get("name"));
		Assert.assertEquals("2", SqlQueryUtil.selectStrMapList(conn, "select amount from sql_t where id=2").get(0).get("amount"));
		Assert.assertEquals(2, SqlQueryUtil.selectLinesStrList(false, conn, "select name from sql_t", 1).size());
		// The type line reports the id column as "serial".
		Assert.assertEquals("serial", SqlQueryUtil.selectStrListWithType(conn, "select id from sql_t").get(1).get(0));
		Assert.assertTrue(SqlQueryUtil.selectOne(conn, "select * from sql_t where id=99").isEmpty());
		Assert.assertTrue(SqlQueryUtil.selectOneStrMap(conn, "select * from sql_t where id=99").isEmpty());
		Assert.assertEquals(3, SqlQueryUtil.getCountSql(conn, "select * from sql_t"));
		Assert.assertFalse(SqlQueryUtil.existData(conn, "select * from sql_t where id=99"));

		// Only ids 1 and 2 match id<3.
		Assert.assertEquals(2, SqlExeUtil.executeUpdate(conn, "update sql_t set amount=0 where id<3"));
		Assert.assertArrayEquals(new int[] { 1, 1 }, SqlExeUtil.batchExecute(conn,
				Arrays.asList("insert into sql_t(name) values('d')", "delete from sql_t where name='a'")));
		// A null list returns null rather than an empty array.
		Assert.assertNull(SqlExeUtil.batchExecute(conn, null));
		// The generated serial id is returned and then used to find the row.
		int key = SqlExeUtil.intsertRetIntKey(conn, "insert into sql_t(name) values('k')");
		Assert.assertEquals("k", SqlQueryUtil.selectOneStrMap(conn, "select name from sql_t where id=" + key).get("name"));
	}

	@Test
	public void updateUtilInserts() throws Exception {
		Assert.assertEquals(1, UpdateUtil.insertOne(conn, "sql_t", row("name", "one", "amount", 10)));
		// Values follow column order (id, name, amount, data), so the explicit id 100 is used.
		Assert.assertEquals(1, UpdateUtil.insertOne(conn, "sql_t", Arrays.asList(100, "vals", 11, null)));
		Assert.assertArrayEquals(new int[] { 1, 1 }, UpdateUtil.insertRowsVals(conn, "sql_t",
				Arrays.asList(Arrays.asList(101, "r1", 1, null), Arrays.asList(102, "r2", 2, null))));
		Assert.assertArrayEquals(new int[] { 1, 1 }, UpdateUtil.executePsUpdate(conn, "update sql_t set amount=? where id=?",
				Arrays.asList(Arrays.<Object>asList(7, 101), Arrays.<Object>asList(8, 102))));
		// After the updates, ids 101 and 102 hold 7 and 8, so the sum is 15.
		Assert.assertEquals(new BigDecimal(15),
				SelectUtil.selectOne(conn, "select sum(amount) s from sql_t where id in (?, ?)", 101, 102).get("s"));
		// The delete removes one row (id 100), and the update touches ids 1 to 3.
		Assert.assertArrayEquals(new int[] { 1, 3 }, UpdateUtil.batchExecute(conn,
				Arrays.asList("delete from sql_t where id=100", "update sql_t set amount=amount+1 where id<=3")));
		// With true bound, the query returns a result set, so execute reports true.
		Assert.assertTrue(UpdateUtil.execute(conn, "select 1 where ?", true));
		// After id 100 was deleted, only ids 101 and 102 are above 100.
		Assert.assertEquals(2, UpdateUtil.executeUpdate(conn, "delete from sql_t where id > ?", 100));

		int key = UpdateUtil.intsertRetIntKey(conn, "insert into sql_t(name) values(?)", "k1");
		Assert.assertEquals("k1", SelectUtil.selectOneColumn(conn, "select name from sql_t where id=?", key).get(0));
		byte[] bytes = { 0, 1, 2, (byte) 0xff };
		// The InputStream is bound to the bytea column and read back as byte[].
		int binKey = UpdateUtil.insertOneRetIntKey(conn, "sql_t", row("name", "bin", "data", new ByteArrayInputStream(bytes)));
		// No other insert runs in between, so the next serial value is key + 1.
		Assert.assertEquals(key + 1, binKey);
		Assert.assertArrayEquals(bytes, (byte[]) SelectUtil.selectOne(conn, "select data from sql_t where id=?", binKey).get("data"));
		// no rows: nothing to insert
		Assert.assertArrayEquals(new int[0], UpdateUtil.insertRows(conn, "sql_t", Collections.emptyList()));
		Assert.assertArrayEquals(new int[0], UpdateUtil.insertRowsVals(conn, "sql_t", Collections.emptyList()));
	}

	@Test
	public void readerIntoTextColumnOnMariaDb() throws Exception {
		try (Connection my = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.mysql))) {
			// "create or replace table" is MariaDB syntax, which is why this runs on the mysql
			// bean.
			SqlExeUtil.execute(my, "create or replace table sql_clob(id int, txt longtext)");
			// A text of over 15000 characters with a newline and non-ASCII characters must survive
			// the Reader unchanged.
			String text = "长文本\n" + String.join("", java.util.Collections.nCopies(5000, "abc"));
			Assert.assertEquals(1, UpdateUtil.insertOne(my, "sql_clob", row("id", 1, "txt", new StringReader(text))));
			Assert.assertEquals(text, SelectUtil.selectOneStrMap(my, "select txt from sql_clob where id=?", 1).get("txt"));
			SqlExeUtil.execute(my, "drop table sql_clob");
		}
	}
}
