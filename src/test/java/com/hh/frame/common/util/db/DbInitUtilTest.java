/*
 * Checks that DbInitUtil reads a JdbcBean from a <jdbc> XML of keyed parameters, and that it runs
 * the <init> and <drop> SQL lists of a <db-init> XML on PostgreSQL. The boolean passed to
 * initDbData decides how a second run behaves: with false the repeated create table surfaces as
 * SQLException, while with true the run succeeds and the table still holds one row.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.test.FrameTestUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbInitUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getJdbcBean() throws Exception {
		JdbcBean pg = FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql);
		File xml = tmp.newFile("jdbc.xml");
		// Values are copied from the live pgsql bean so that each field can be compared exactly.
		FileUtils.write(xml, "<jdbc>\n<parameter key=\"clazz\">" + pg.getClazz() + "</parameter>\n"
				+ "<parameter key=\"dbUrl\">" + pg.getDbUrl() + "</parameter>\n"
				+ "<parameter key=\"user\">" + pg.getUser() + "</parameter>\n"
				+ "<parameter key=\"password\">" + pg.getPassword() + "</parameter>\n</jdbc>", StandardCharsets.UTF_8);
		JdbcBean jdbc = DbInitUtil.getJdbcBean(xml.getPath());
		Assert.assertEquals(pg.getClazz(), jdbc.getClazz());
		Assert.assertEquals(pg.getDbUrl(), jdbc.getDbUrl());
		Assert.assertEquals(pg.getUser(), jdbc.getUser());
		Assert.assertEquals(pg.getPassword(), jdbc.getPassword());
		// The XML has no schema parameter, so the schema stays null.
		Assert.assertNull(jdbc.getSchema());
	}

	@Test
	public void initAndDropDbData() throws Exception {
		File xml = tmp.newFile("init.xml");
		FileUtils.write(xml, "<db-init>\n<init>\n<sql>create table dbinit_t(id int)</sql>\n"
				+ "<sql>insert into dbinit_t values(1)</sql>\n</init>\n"
				+ "<drop>\n<sql>drop table if exists dbinit_t</sql>\n</drop>\n</db-init>", StandardCharsets.UTF_8);
		try (Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql))) {
			// Dropping first, with if exists, keeps a table left from an earlier run from making
			// init fail.
			DbInitUtil.dropDbdata(conn, xml.getPath());
			DbInitUtil.initDbData(conn, xml.getPath(), false);
			Assert.assertEquals(1, SelectUtil.getCountSql(conn, "select * from dbinit_t"));
			try {
				DbInitUtil.initDbData(conn, xml.getPath(), false);
				Assert.fail("the table exists already");
			} catch (SQLException e) {
				// expected
			}
			DbInitUtil.initDbData(conn, xml.getPath(), true);
			Assert.assertEquals(1, SelectUtil.getCountSql(conn, "select * from dbinit_t"));
			DbInitUtil.dropDbdata(conn, xml.getPath());
			// to_regclass returns null for a table that no longer exists.
			Assert.assertNull(SelectUtil.selectOneColumn(conn, "select to_regclass('dbinit_t')").get(0));
		}
	}
}
