/*
 * Opens an SSH tunnel to a database host, connects over JDBC to the local end of that tunnel, and
 * prints the schema and database version. Every setting comes from a system property with a
 * built-in default. The tunnel has to be up before the driver is loaded and the connection made.
 * The finally block closes the JDBC connection before it disconnects the SSH session.
 */
package com.hh.frame.common.util.db.test;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SshSessionTool;
import com.hh.frame.dbobj2.version.VersionBean;
import com.hh.frame.dbobj2.version.VersionUtil;
import com.jcraft.jsch.Session;

import java.sql.Connection;
import java.sql.SQLException;

public class SshJdbcTest {
//	ssh登录参数
	static int localPort = 5656;// local端口
	static String sshHost = System.getProperty("sshHost", "203.0.113.10");
	static String sshUser = System.getProperty("sshUser", "mysql");
	static String sshPassword = System.getProperty("sshPassword", "<SSH_PASSWORD>");
	// 数据连接地址
	static String dbHost = System.getProperty("dbHost", "203.0.113.20");
	static int dbPort = Integer.getInteger("dbPort", 1432);// ip端口
	static String dbUserName = System.getProperty("dbUserName", "dba");
	static String dbPassword = System.getProperty("dbPassword", "<DB_PASSWORD>");

	static String databaseName = System.getProperty("databaseName", "test"); // 数据库名称
	static String schema = System.getProperty("schema", "test");// 模式，即方案,如oracle为用户名
	static DBTypeEnum dbType = DBTypeEnum.hhdb;
	static Connection conn = null;
	static Session session = null;

	public static void main(String[] args) throws SQLException {

		try {

			// The tool is built with the database host and port as the forwarding target. The SSH
			// login itself goes to sshHost on port 22.
			SshSessionTool jdbcSshTool = new SshSessionTool(dbHost, dbPort);
			jdbcSshTool.connect(sshHost, 22, sshUser, sshPassword);
			session = jdbcSshTool.getSession();

			localPort = jdbcSshTool.getLocalPort();
			System.out.println("127.0.0.1:" + localPort + " -> " + dbHost + ":" + dbPort);

			Class.forName(DriverUtil.getDriverClass(dbType)).newInstance();
			conn = getDbConn(dbType, "127.0.0.1", localPort, databaseName, schema, dbUserName, dbPassword);
			System.out.println("Database connection established:" + conn.getSchema());
			VersionBean dbVersion = VersionUtil.getDbVersion(conn);
			System.out.println(dbVersion.getVersionText());
			System.out.println("DONE");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null && !conn.isClosed()) {
				System.out.println("Closing Database Connection");
				conn.close();
			}
			if (session != null && session.isConnected()) {
				System.out.println("Closing SSH Connection");
				session.disconnect();
			}
		}

	}

	private static Connection getDbConn(DBTypeEnum dbType, String host, int port, String databaseName, String schema,
			String user, String password) throws Exception {

		// mysql and sqlserver receive the schema where oracle receives the database name, while
		// hhdb and pgsql receive both. The default branch ignores host, port and schema and builds
		// its URL from the type name alone.
		switch (dbType) {
		case oracle:
			return ConnUtil.getOraConn(host, port, databaseName, user, password);
		case mysql:
			return ConnUtil.getMysqlConn(host, port, schema, user, password);
		case sqlserver:
			return ConnUtil.getSqlserverConn(host, port, schema, user, password);
		case hhdb:
			return ConnUtil.getHHdbConn(host, port, databaseName, user, password, schema);
		case pgsql:
			return ConnUtil.getPgConn(host, port, databaseName, user, password, schema);
		default:
			return ConnUtil.getConn(dbType, DriverUtil.getUrl(dbType.name()), user, password);
		}

	}

}
