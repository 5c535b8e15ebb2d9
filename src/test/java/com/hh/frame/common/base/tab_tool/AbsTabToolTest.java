/*
 * Tests AbsTabTool's exist, delete, deleteAllData, deleteAll and restartSeq against a PostgreSQL
 * table that the test creates and drops.
 */
package com.hh.frame.common.base.tab_tool;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SelectUtil;
import com.hh.frame.common.util.db.UpdateUtil;
import com.hh.frame.test.FrameTestUtil;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

public class AbsTabToolTest {

	/** A table tool as a caller writes one. */
	static class ItemTool extends AbsTabTool {
		ItemTool() {
			super(new BaseConfig());
			// The tool works on the table named here.
			tableName = "tabtool_item";
		}
	}

	@Test
	public void tableOperations() throws Exception {
		ItemTool tool = new ItemTool();
		try (Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.pgsql))) {
			UpdateUtil.executeUpdate(conn, "drop table if exists tabtool_item");
			UpdateUtil.executeUpdate(conn, "create table tabtool_item(id serial primary key, name text)");
			for (int i = 0; i < 3; i++) {
				UpdateUtil.executeUpdate(conn, "insert into tabtool_item(name) values(?)", "n" + i);
			}
			// The serial ids of the three inserted rows are 1 to 3, so row 2 exists.
			Assert.assertTrue(tool.exist(conn, 2));
			tool.delete(conn, 2);
			Assert.assertFalse(tool.exist(conn, 2));
			tool.deleteAllData(conn);
			Assert.assertEquals(0, SelectUtil.getCountSql(conn, "select * from tabtool_item"));

			UpdateUtil.executeUpdate(conn, "insert into tabtool_item(name) values('again')");
			// deleteAllData left the sequence running, so the next row gets id 4 rather than 1.
			Assert.assertTrue(tool.exist(conn, 4));
			tool.deleteAll(conn);
			Assert.assertFalse(tool.exist(conn, 4));
			// After deleteAll empties the table, restarting the sequence of the id column makes
			// the next insert get id 1 again.
			tool.restartSeq(conn, "id");
			UpdateUtil.executeUpdate(conn, "insert into tabtool_item(name) values('first')");
			Assert.assertTrue(tool.exist(conn, 1));
			UpdateUtil.executeUpdate(conn, "drop table tabtool_item");
		}
	}
}
