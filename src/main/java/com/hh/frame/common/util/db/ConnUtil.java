/*
 * Builds JDBC URLs for several database types and opens connections through DriverManager after
 * loading the driver class by name. Hive and MongoDB take their own paths: Hive picks an
 * authentication mode and may log in with Kerberos first, and MongoDB builds a client from a
 * connection string. Most other openers end by setting the session schema through one shared step,
 * which closes the new connection if that step fails. Kerberos logins change JVM-wide state (a
 * system property and the UserGroupInformation configuration), so they affect every later Hive
 * login in the process.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.base.OraJdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * <b><code>ConnUtil</code></b>
 * <p/>
 * 数据库连接冲取
 */
public class ConnUtil {

    public static String toOraUrl(String ip, int port, String instance) {
        return String.format("jdbc:oracle:thin:@%s:%d:%s", ip, port, instance);
    }

    public static String toSqlserverUrl(String ip, int port, String dbName) {
        return String.format("jdbc:sqlserver://%s:%d;DatabaseName=%s", ip, port, dbName);
    }

    /**
     * A null param leaves no query part; any other param is appended after "?" as given, without
     * encoding, so an empty param leaves a trailing "?".
     */
    public static String toHHdbUrl(String ip, int port, String dbName, String param) {
        if (param == null) {
            return String.format("jdbc:hhdbsql://%s:%d/%s", ip, port, dbName);
        } else {
            return String.format("jdbc:hhdbsql://%s:%d/%s?%s", ip, port, dbName, param);
        }
    }

    public static String toPgUrl(String ip, int port, String dbName, String param) {
        if (param == null)
            return String.format("jdbc:postgresql://%s:%d/%s", ip, port, dbName);
        else
            return String.format("jdbc:postgresql://%s:%d/%s?%s", ip, port, dbName, param);
    }

    public static String toMysqlUrl(String ip, int port, String dbName, String param) {
        if (param == null)
            return String.format("jdbc:mysql://%s:%d/%s", ip, port, dbName);
        else
            return String.format("jdbc:mysql://%s:%d/%s?%s", ip, port, dbName, param);
    }

    public static String toHiveUrl(String ip, int port, String dbName, String param) {
        if (param == null)
            return String.format("jdbc:hive2://%s:%d/%s", ip, port, dbName);
        else
            return String.format("jdbc:hive2://%s:%d/%s?%s", ip, port, dbName, param);
    }

    public static String toDb2Url(String ip, int port, String dbName, String param) {
        if (param == null) {
            return String.format("jdbc:db2://%s:%d/%s", ip, port, dbName);
        } else {
            return String.format("jdbc:db2://%s:%d/%s:%s", ip, port, dbName, param);
        }
    }

    /**
     * Each fixed-type opener builds its URL with no extra parameters and passes a hard-coded
     * driver class and null properties to the generic getConn.
     */
    public static Connection getOraConn(String ip, int port, String instance, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toOraUrl(ip, port, instance);
        return getConn("oracle.jdbc.driver.OracleDriver", url, user, password, null);
    }

    public static Connection getMysqlConn(String ip, int port, String schema, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toMysqlUrl(ip, port, schema, null);
        return getConn("com.mysql.cj.jdbc.Driver", url, user, password, null);
    }

    public static Connection getHiveConn(String ip, int port, String schema, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toHiveUrl(ip, port, schema, null);
        return getConn("org.apache.hive.jdbc.HiveDriver", url, user, password, null);
    }

    /**
     * 获取hive的jdbc连接
     *
     * @param jdbc
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Connection getHiveConn(JdbcBean jdbc) throws SQLException, IOException, ClassNotFoundException {
        Class.forName("org.apache.hive.jdbc.HiveDriver");
        String dbUrl = jdbc.getDbUrl();
        String[] params = StringUtils.split(dbUrl, ";");
        Connection connection = null;
        String connectionUrl = params[0];
        String mode = "";
        if (params.length > 1) {
            mode = StringUtils.substringAfter(params[1], "=");
        }
        //不同的授权方式
        switch (mode) {
            case "ldap":
                // Only LDAP mode passes the bean's user and password to the driver.
                connection = DriverManager.getConnection(connectionUrl, jdbc.getUser(), jdbc.getPassword());
                break;
            case "kerberos":
                String krb5conf = StringUtils.substringAfter(params[3], "=");
                // The system property and the Hadoop configuration are process-wide, so every
                // later Kerberos login in this JVM sees them.
                System.setProperty("java.security.krb5.conf", krb5conf);
                Configuration conf = new Configuration();
                conf.set("hadoop.security.authentication", "Kerberos");
                UserGroupInformation.setConfiguration(conf);
                String principal = StringUtils.substringAfter(params[2], "=");
                String keytab = StringUtils.substringAfter(params[4], "=");
                // The keytab login must finish before getConnection so that the driver connects
                // with the logged-in Kerberos identity.
                UserGroupInformation.loginUserFromKeytab(principal, keytab);
                // Only the URL and the raw principal segment reach the driver; the krb5 and keytab
                // segments are used locally only.
                connection = DriverManager.getConnection(connectionUrl + ";" + params[2] + ";");
                break;
            //simple
            case "simple":
            // "simple", an empty mode and any unrecognised mode all connect with the URL alone,
            // with no user or password.
            default:
                connection = DriverManager.getConnection(connectionUrl);
                break;
        }
        return connection;
    }

    /**
     * The mode is passed explicitly and must not be null, because a switch on a null String throws
     * NullPointerException. The settings come from the props keys userName, passWord, krb5conf,
     * principal and keytab.
     */
    public static Connection getHiveConn(String mode, String connectionUrl, Properties props)
            throws ClassNotFoundException, SQLException, IOException {
        Class.forName("org.apache.hive.jdbc.HiveDriver");
        Connection connection = null;
        //不同的授权方式
        switch (mode) {
            case "ldap":
                connection = DriverManager.getConnection(connectionUrl, props.getProperty("userName"), props.getProperty("passWord"));
                break;
            case "kerberos":

                System.setProperty("java.security.krb5.conf", props.getProperty("krb5conf"));
                Configuration conf = new Configuration();
                conf.set("hadoop.security.authentication", "Kerberos");
                UserGroupInformation.setConfiguration(conf);
                String principal = props.getProperty("principal");
                UserGroupInformation.loginUserFromKeytab(principal, props.getProperty("keytab"));
                // The principal is appended under its key, as in the JdbcBean overload.
                connection = DriverManager.getConnection(connectionUrl + ";principal=" + principal + ";");
                break;

            //simple
            case "simple":
            default:
                connection = DriverManager.getConnection(connectionUrl);
                break;
        }
        return connection;
    }

    public static Connection getSqlserverConn(String ip, int port, String dbName, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toSqlserverUrl(ip, port, dbName);
        return getConn("com.microsoft.sqlserver.jdbc.SQLServerDriver", url, user, password, null);
    }

    /**
     * 获取hhdb的jdbc连接
     *
     * @param ip       服务器地址
     * @param port     端口号
     * @param instance 实例
     * @param user
     * @param password
     * @return
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static Connection getHHdbConn(String ip, int port, String instance, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toHHdbUrl(ip, port, instance, null);
        return getConn("org.hhdbsql.Driver", url, user, password, null);
    }

    /**
     * 获取hhdb的jdbc连接
     *
     * @param ip            服务器地址
     * @param port          端口号
     * @param instance      实例
     * @param user
     * @param password
     * @param defaultSchema 当前session schema
     * @return
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static Connection getHHdbConn(String ip, int port, String instance, String user, String password,
                                         String defaultSchema) throws ClassNotFoundException, SQLException {
        // The connection is opened first and its schema is set afterwards; if the schema step
        // fails, the connection is closed before the exception propagates.
        Connection conn = getHHdbConn(ip, port, instance, user, password);
        return setSchemaOrClose(conn, defaultSchema, DBTypeEnum.hhdb);
    }

    /**
     * 获取pgsql的jdbc连接
     *
     * @param ip       服务器地址
     * @param port     端口号
     * @param pgdb     数据库
     * @param user
     * @param password
     * @return
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static Connection getPgConn(String ip, int port, String pgdb, String user, String password)
            throws ClassNotFoundException, SQLException {
        String url = ConnUtil.toPgUrl(ip, port, pgdb, null);
        return getConn("org.postgresql.Driver", url, user, password, null);
    }

    /**
     * 获取pgsql的jdbc连接
     *
     * @param ip            服务器地址
     * @param port          端口号
     * @param pgdb          数据库
     * @param user
     * @param password
     * @param defaultSchema 当前session schema
     * @return
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static Connection getPgConn(String ip, int port, String pgdb, String user, String password, String defaultSchema)
            throws ClassNotFoundException, SQLException {
        Connection conn = getPgConn(ip, port, pgdb, user, password);
        return setSchemaOrClose(conn, defaultSchema, DBTypeEnum.pgsql);
    }

    /**
     * 获取jdbc连接
     *
     * @param driverClass 数据库驱动
     * @param url         数据库地址
     * @param user        用户
     * @param password    密码
     * @param props
     * @return
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    private static Connection getConn(String driverClass, String url, String user, String password, Properties props)
            throws SQLException, ClassNotFoundException {
        // Trimming guards against whitespace from configuration, and loading the class lets the
        // driver register itself with DriverManager.
        Class.forName(driverClass.trim());
        url = url.trim();
        Connection conn = null;
        // The user and password are written into the caller's own Properties object, so reusing
        // that object carries them along. A null user or password throws NullPointerException
        // here, because Properties rejects null values.
        if (props != null) {
            props.setProperty("user", user);
            props.setProperty("password", password);
            conn = DriverManager.getConnection(url, props);
        } else {
            conn = DriverManager.getConnection(url, user, password);
        }
        return conn;
    }

    public static MongoClient getMongoDbConn(String url, String user, String password, String schemaName) throws Exception {
        // URLEncoder writes a space as "+", which the connection string reads as a literal "+"
        String finalUrl = "mongodb://" + URLEncoder.encode(user, StandardCharsets.UTF_8).replace("+", "%20") + ":"
                + URLEncoder.encode(password, StandardCharsets.UTF_8).replace("+", "%20") + "@"
                + url.substring("mongodb://".length());
        ConnectionString connectionString = new ConnectionString(finalUrl);
        MongoClient mongoClient = MongoClients.create(connectionString);
        return mongoClient;
    }

    public static MongoClient getMongoDbConn(JdbcBean jdbc) throws Exception {
        MongoClient mongoClient = getMongoDbConn(jdbc.getDbUrl(), jdbc.getUser(), jdbc.getPassword(), jdbc.getSchema());
        return mongoClient;
    }

    /**
     * 获取jdbc连接
     *
     * @param dbType
     * @param url      数据库地址
     * @param user     用户
     * @param password 密码
     * @param props
     * @return
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public static Connection getConn(DBTypeEnum dbType, String url, String user, String password, Properties props)
            throws SQLException, ClassNotFoundException {
        // The driver class comes from DriverUtil, looked up by the enum constant's name.
        String driverClass = DriverUtil.getDriverClass(dbType.name());
        return getConn(driverClass, url, user, password, props);
    }

    public static Connection getConn(DBTypeEnum dbType, String url, String user, String password)
            throws SQLException, ClassNotFoundException {
        return getConn(dbType, url, user, password, null);
    }

    /**
     * 获取jdbc连接
     *
     * @param jdbc 数据库连接信息
     * @return
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public static Connection getConn(JdbcBean jdbc) throws SQLException, ClassNotFoundException {
        // Hive returns straight from getHiveConn, so it skips both the bean's driver class and the
        // session-schema step.
        DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
        // An IOException from the Hive login is thrown on as an SQLException.
        if (dbTypeEnum == DBTypeEnum.hive) {
            try {
                return ConnUtil.getHiveConn(jdbc);
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        Properties properties = null;
        // Only an OraJdbcBean whose sys flag is true gets internal_logon=SYSDBA. A null or false
        // flag leaves properties null, so the plain user and password call is used.
        if (jdbc instanceof OraJdbcBean) {
            OraJdbcBean jb = (OraJdbcBean) jdbc;
            Boolean sys = jb.getSys();
            if (sys != null && sys) {
                properties = new Properties();
                properties.setProperty("internal_logon", "SYSDBA");
            }
        }
        // Here the driver class is the bean's clazz value, not one derived from the database type.
        Connection conn = getConn(jdbc.getClazz(), jdbc.getDbUrl(), jdbc.getUser(), jdbc.getPassword(), properties);
        return setSchemaOrClose(conn, jdbc.getCurSessionSchema(), dbTypeEnum);
    }

    /**
     * 获取jdbc连接
     *
     * @param jdbc  数据库连接信息
     * @param props
     * @return
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public static Connection getConn(JdbcBean jdbc, Properties props)
            throws SQLException, ClassNotFoundException {
        // Hive gets no special handling in this overload, and the caller's props receives the user
        // and password as a side effect.
        Connection conn = getConn(jdbc.getClazz(), jdbc.getDbUrl(), jdbc.getUser(), jdbc.getPassword(), props);
        DBTypeEnum dbTypeEnum = DriverUtil.getDbType(jdbc);
        return setSchemaOrClose(conn, jdbc.getCurSessionSchema(), dbTypeEnum);
    }

    /**
     * 设置当前session 的schema
     *
     * @param conn
     * @param schema
     * @throws SQLException
     */
    public static void setCurrentSchema(Connection conn, String schema) throws SQLException {
        // The database type is taken from the connection itself before delegating.
        setCurrentSchema(conn, schema, DriverUtil.getDbType(conn));
    }

    /**
     * 设置当前session 的schema
     *
     * @param conn
     * @param schema
     * @param dbTypeEnum
     * @throws SQLException
     */
    @Deprecated
    public static void setCurrentSchema(Connection conn, String schema, DBTypeEnum dbTypeEnum) throws SQLException {
        // A null, empty or whitespace-only schema does nothing. Otherwise the name is quoted with
        // the driver's enquoteIdentifier before it is joined into SQL; with alwaysQuote false, the
        // JDBC default keeps a simple name as it is and double-quotes any other name. Types
        // without a case return without executing anything.
        if (StringUtils.isNotBlank(schema)) {
            String sql = null;
            schema = toSchemaIdentifier(conn, schema);
            switch (dbTypeEnum) {
                case hhdb:
                case pgsql:
                case oscar:
                case kingbase:
                    sql = "set search_path to " + schema;
                    break;
                case db2:
                    sql = "SET CURRENT SCHEMA " + schema;
                    break;
                case oracle:
                    // The Oracle form has no space after "=", giving for example "ALTER SESSION
                    // SET CURRENT_SCHEMA =HR".
                    sql = "ALTER SESSION SET CURRENT_SCHEMA =" + schema;
                    break;
                case mysql:
                    sql = "USE " + schema;
                    break;
                case dm:
                    sql = "SET SCHEMA " + schema;
                    break;
                default:
                    return;
            }
            SqlExeUtil.executeUpdate(conn, sql);
        }
    }

    /**
     * 设置新连接的session schema,设置失败时关闭该连接再抛出异常
     */
    private static Connection setSchemaOrClose(Connection conn, String schema, DBTypeEnum dbTypeEnum) throws SQLException {
        // The caller never receives the connection when the schema step fails, so it is closed
        // here to avoid leaking it. If close itself throws, that exception replaces the original
        // one.
        try {
            setCurrentSchema(conn, schema, dbTypeEnum);
            return conn;
        } catch (SQLException e) {
            conn.close();
            throw e;
        }
    }

    private static String toSchemaIdentifier(Connection conn, String schema) throws SQLException {
        // The statement exists only to reach enquoteIdentifier, and try-with-resources closes it.
        try (Statement stmt = conn.createStatement()) {
            return stmt.enquoteIdentifier(schema, false);
        }
    }

    /**
     * 关闭数据库连接
     *
     * @param conn
     */
    public static void close(Connection conn) {
        // The close runs on a new thread, so this method returns before the connection is actually
        // closed, and close errors are only printed. A null connection is ignored.
        if (conn != null) {
            Thread closeT = new Thread(() -> {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            });
            closeT.start();
        }
    }

    /**
     * 获取连接状态
     *
     * @param conn
     * @return
     */
    public static boolean isConnected(Connection conn) {
        // The probe query depends on the database type. Any exception, including one from a null
        // or closed connection, gives false; closing the statement also closes its result set.
        try (Statement stmt = conn.createStatement()) {
            String sql;
            switch (DriverUtil.getDbType(conn)) {
                case db2:
                    sql = "select 1 from SYSIBM.DUAL";
                    break;
                case oracle:
                    sql = "select 1 from dual";
                    break;
                default:
                    sql = "select 1";
                    break;
            }
            stmt.executeQuery(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens an Oracle connection from hard-coded settings and prints the result of isConnected.
     */
    public static void main(String[] args) throws ClassNotFoundException, SQLException {
        String url = "jdbc:oracle:thin:@203.0.113.4:1521/testdb";
        Connection conn = getConn(DriverUtil.getDriverClass(DBTypeEnum.oracle), url, "demo_user", "changeme", null);
        System.out.println(isConnected(conn));
    }
}
