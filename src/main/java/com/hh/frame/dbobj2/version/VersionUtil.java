/*
 * Builds a VersionBean from the connection metadata by joining the product name and version with
 * one space; name X and version Y give "X Y".
 */
package com.hh.frame.dbobj2.version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * 数据库版本工具
 */
public class VersionUtil {

	/**
	 * 版本文本为连接的产品名称和版本
	 */
	public static VersionBean getDbVersion(Connection conn) throws SQLException {
		DatabaseMetaData meta = conn.getMetaData();
		return new VersionBean(meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
	}
}
