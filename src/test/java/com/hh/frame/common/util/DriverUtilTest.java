/*
 * Tests DriverUtil mapping database types to and from URLs, driver classes, JdbcBeans and live
 * connections. It also tests JUrlUtil building JDBC URLs and splitting them into host, port,
 * database and parameters.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.test.FrameTestUtil;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

public class DriverUtilTest {

	@Test
	public void typeByUrlAndDriverClass() {
		for (DBTypeEnum type : DBTypeEnum.values()) {
			String url = DriverUtil.getUrl(type.name());
			// mongodb is left out of the driver-class check, so its driver class is not expected
			// to map back to its type.
			if (type != DBTypeEnum.mongodb) {
				Assert.assertEquals(type, DriverUtil.getDbTypeByDriverClass(DriverUtil.getDriverClass(type)));
			}
			Assert.assertEquals(type, DriverUtil.getDbTypeByUrl(url));
			// URL matching ignores case. Driver class matching does not: org.postgresql.driver in
			// lower case gives null.
			Assert.assertEquals(type, DriverUtil.getDbTypeByUrl(url.toUpperCase()));
		}
		Assert.assertNull(DriverUtil.getDbTypeByUrl("jdbc:unknown://h/db"));
		Assert.assertNull(DriverUtil.getDbTypeByUrl(null));
		Assert.assertNull(DriverUtil.getDbTypeByDriverClass("org.postgresql.driver"));
	}

	@Test
	public void typeByJdbcBeanAndConnection() throws Exception {
		JdbcBean jdbc = FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql);
		Assert.assertEquals(DBTypeEnum.pgsql, DriverUtil.getDbType(jdbc));
		try (Connection conn = ConnUtil.getConn(jdbc)) {
			Assert.assertEquals(DBTypeEnum.pgsql, DriverUtil.getDbType(conn));
		}
		jdbc.setClazz("org.example.Other");
		// An unknown driver class gives an empty Optional rather than falling back to the URL.
		Assert.assertFalse(DriverUtil.getDbTypeOp(jdbc).isPresent());
		jdbc.setClazz(null);
		// With no driver class set, the type comes from the URL.
		Assert.assertEquals(DBTypeEnum.pgsql, DriverUtil.getDbType(jdbc));
		// The part of the user after @ decides the mode: an oracle tenant gives oracle, and sys
		// gives mysql.
		Assert.assertEquals(DBTypeEnum.oracle, DriverUtil.getOceanBaseMode("sys@oracle_tenant"));
		Assert.assertEquals(DBTypeEnum.mysql, DriverUtil.getOceanBaseMode("root@sys"));
	}

	private static void assertSplit(DBTypeEnum type, String url, String ip, String port, String db, String param) {
		Assert.assertEquals(url, JUrlUtil.getUrl(type, ip, port, db, param));
		Assert.assertEquals(ip, JUrlUtil.getIp(type, url));
		Assert.assertEquals(port, JUrlUtil.getPort(type, url));
		Assert.assertEquals(db, JUrlUtil.getDbName(type, url));
		// A URL without parameters splits into an empty parameter string, not null.
		Assert.assertEquals(param == null ? "" : param, JUrlUtil.getDbParam(type, url));
	}

	@Test
	public void urlsSplitAndBuilt() {
		assertSplit(DBTypeEnum.mysql, "jdbc:mysql://h1:3306/db?a=1&b=2", "h1", "3306", "db", "a=1&b=2");
		assertSplit(DBTypeEnum.pgsql, "jdbc:postgresql://h2:5432/pg", "h2", "5432", "pg", null);
		// For sqlserver, the database goes in a DatabaseName property, and the text after the
		// comma comes back as the parameters.
		assertSplit(DBTypeEnum.sqlserver, "jdbc:sqlserver://h3:1433;DatabaseName=Sales,encrypt=false", "h3", "1433", "Sales",
				"encrypt=false");
		assertSplit(DBTypeEnum.db2, "jdbc:db2://h4:50000/SAMPLE:currentSchema=S;", "h4", "50000", "SAMPLE", "currentSchema=S;");
		String informixParam = JUrlUtil.getDefaultParam(DBTypeEnum.informix);
		// The informix URL is built and checked with its default parameter string after the
		// database name.
		assertSplit(DBTypeEnum.informix, "jdbc:informix-sqli://h5:9088/sysadmin:" + informixParam, "h5", "9088", "sysadmin",
				informixParam);
		// built without a database name
		assertSplit(DBTypeEnum.mysql, "jdbc:mysql://h1:3306", "h1", "3306", "", null);
		assertSplit(DBTypeEnum.sqlserver, "jdbc:sqlserver://h3:1433", "h3", "1433", "", null);
		// Given only a host, getUrl writes neither a port nor a database, and getPort then gives
		// an empty string.
		Assert.assertEquals("jdbc:mysql://h1", JUrlUtil.getUrl(DBTypeEnum.mysql, "h1"));
		Assert.assertEquals("", JUrlUtil.getPort(DBTypeEnum.mysql, "jdbc:mysql://h1"));
	}
}
