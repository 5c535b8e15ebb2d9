/*
 * Checks how SqlStrUtil quotes object names for each database type, and how it splits SQL scripts
 * into statements. Each script test writes its text to a temporary file through the script helper
 * and compares the parsed result. The file tests cover "/"-separated statements, sections headed
 * by dashed lines, and include and exclude filtering of sections.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqlStrUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void toProperDbObjName() {
		// For Oracle, the reserved word "table" is expected upper-cased and double-quoted, while a
		// plain name such as emp_1 is only upper-cased.
		Assert.assertEquals("\"TABLE\"", SqlStrUtil.toProperDbObjName("table", DBTypeEnum.oracle));
		Assert.assertEquals("EMP_1", SqlStrUtil.toProperDbObjName("emp_1", DBTypeEnum.oracle));
		// For MySQL, a reserved word gets backticks and a plain name keeps its case.
		Assert.assertEquals("`select`", SqlStrUtil.toProperDbObjName("select", DBTypeEnum.mysql));
		Assert.assertEquals("emp_1", SqlStrUtil.toProperDbObjName("emp_1", DBTypeEnum.mysql));
		// '|' is no plain-name character
		Assert.assertEquals("`a|b`", SqlStrUtil.toProperDbObjName("a|b", DBTypeEnum.mysql));
		Assert.assertEquals("\"a|b\"", SqlStrUtil.toProperDbObjName("a|b", DBTypeEnum.oracle));
		// For pgsql, reserved "USER" is lower-cased inside quotes, and mixed-case "Emp" keeps its
		// case but must be quoted to do so.
		Assert.assertEquals("\"user\"", SqlStrUtil.toProperDbObjName("USER", DBTypeEnum.pgsql));
		Assert.assertEquals("\"Emp\"", SqlStrUtil.toProperDbObjName("Emp", DBTypeEnum.pgsql));
		// no list for hive: a plain name is lower-cased
		Assert.assertEquals("emp", SqlStrUtil.toProperDbObjName("Emp", DBTypeEnum.hive));
	}

	/**
	 * The file lives in the TemporaryFolder rule's directory, so JUnit removes it after each test.
	 */
	private File script(String text) throws Exception {
		File f = tmp.newFile();
		FileUtils.write(f, text, StandardCharsets.UTF_8);
		return f;
	}

	@Test
	public void file2SqlList() throws Exception {
		// The script has a blank piece between two "/" lines and a doubled ";". With true, the
		// expected result is just two statements with their semicolons stripped. The one-argument
		// overload keeps the first statement's ";".
		File f = script("create table a(id int);\n/\n\n/\ninsert into a values(1);;\n");
		Assert.assertEquals(Arrays.asList("create table a(id int)", "insert into a values(1)"),
				SqlStrUtil.file2SqlList(f, true));
		Assert.assertEquals("create table a(id int);", SqlStrUtil.file2SqlList(f).get(0));
	}

	@Test
	public void file2SqlListMap() throws Exception {
		// Each dashed header line names the key of the statement below it; the last section, C,
		// has no closing "/" and still counts.
		File f = script("----------A----------\nselect 1;\n/\n----------B----------\nselect 2;\n/\n"
				+ "----------C----------\nselect 3;\n");
		// With no include or exclude list, all three sections come back in file order, each as a
		// one-entry map from section name to SQL.
		List<Map<String, String>> all = SqlStrUtil.file2SqlListMap(f, null, null, true);
		Assert.assertEquals(3, all.size());
		Assert.assertEquals("select 1", all.get(0).get("A"));
		Assert.assertEquals("select 3", all.get(2).get("C"));

		// The include list is lower case yet selects A and B, so the names match regardless of
		// case; false keeps the trailing ";".
		List<Map<String, String>> inc = SqlStrUtil.file2SqlListMap(f, Arrays.asList("a", "b"), null, false);
		Assert.assertEquals(2, inc.size());
		Assert.assertEquals("select 2;", inc.get(1).get("B"));

		// Excluding C leaves two maps, and none may gain an entry under a null key.
		List<Map<String, String>> exc = SqlStrUtil.file2SqlListMap(f, null, Collections.singletonList("C"), true);
		Assert.assertEquals(2, exc.size());
		Assert.assertFalse(exc.get(1).containsKey(null));

		// A blank line after the final "/" must not produce a second, empty section.
		File closed = script("----------A----------\nselect 1;\n/\n\n");
		Assert.assertEquals(1, SqlStrUtil.file2SqlListMap(closed, null, null, true).size());
	}

	@Test
	public void sqlStr2List() {
		// Both "\n" and "\r\n" breaks split on a "/" line, and a trailing "/" adds no empty item;
		// a whitespace-only string yields an empty list.
		Assert.assertEquals(Arrays.asList("select 1", "select 2"), SqlStrUtil.sqlStr2List("select 1\n/\nselect 2\n/"));
		Assert.assertEquals(Arrays.asList("select 1", "select 2"), SqlStrUtil.sqlStr2List("select 1\r\n/\r\nselect 2"));
		Assert.assertTrue(SqlStrUtil.sqlStr2List("  ").isEmpty());
	}
}
