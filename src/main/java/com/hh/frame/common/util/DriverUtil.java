/*
 * Looks up JDBC driver class names and sample connection URLs by database type name. It also maps
 * back to a DBTypeEnum from a URL prefix, a driver class name or a live Connection. Two static
 * maps keyed by DBTypeEnum.name() are filled once in the static initializer and read by the
 * getters; the reverse lookups use chains of string tests rather than the maps. The two
 * getOceanBaseMode overloads choose oracle or mysql from a product name or a user name.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class DriverUtil {
    public static final String ORA_DRIVER = "oracle.jdbc.driver.OracleDriver";
    public static final String HHDB_DRIVER = "org.hhdbsql.Driver";
    public static final String HSQL_DRIVER = "org.hsqldb.jdbcDriver";
    public static final String MYSQL_DRIVER = "com.mysql.cj.jdbc.Driver";
    public static final String PG_DRIVER = "org.postgresql.Driver";
    public static final String SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    public static final String HIVE_DRIVER = "org.apache.hive.jdbc.HiveDriver";
    public static final String MARIADB_DRIVER = "org.mariadb.jdbc.Driver";
    public static final String OSCAR_DRIVER = "com.oscar.Driver";
    public static final String DM_DRIVER = "dm.jdbc.driver.DmDriver";
    public static final String KINGBASE_DRIVER = "com.kingbase8.Driver";
    public static final String SYBASE_DRIVER = "com.sybase.jdbc3.jdbc.SybDriver";
    public static final String INFORMIX_DRIVER = "com.informix.jdbc.IfxDriver";
    public static final String OCEANBASE_DRIVER = "com.alipay.oceanbase.jdbc.Driver";
    public static final String CIRRODATA_DRIVER = "com.bonc.xcloud.sp.jdbc.XCloudSPDriver";

    /**
     * These sample URLs point at localhost with fixed ports and database names. getUrl and
     * getDriverUrl return them unchanged.
     */
    private static final String ORA_URL = "jdbc:oracle:thin:@localhost:1521/orcl";
    private static final String HHDB_URL = "jdbc:hhdbsql://localhost:1432/hhdb";
    private static final String HSQL_URL = "jdbc:hsqldb:hsql://localhost:9001/testDbName";
    private static final String MYSQL_URL = "jdbc:mysql://localhost:3306/mysql?zeroDateTimeBehavior=CONVERT_TO_NULL&rewriteBatchedStatements=true&useCursorFetch=true&serverTimezone=Asia/Shanghai&&useSSL=false";
    private static final String PG_URL = "jdbc:postgresql://localhost:5432/postgres";
    private static final String SQLSERVER_URL = "jdbc:sqlserver://localhost:1433;DatabaseName=dbname";
    private static final String DB2_URL = "jdbc:db2://localhost:50000/SAMPLE";
    private static final String MONGODB_URL = "mongodb://localhost:27017/dbname";
    private static final String HIVE_URL = "jdbc:hive2://localhost:10000/default";
    private static final String MARIADB_URL = "jdbc:mariadb://localhost:3306/test";
    private static final String OSCAR_URL = "jdbc:oscar://localhost:2003/osrdb";
    private static final String DM_URL = "jdbc:dm://localhost:5236/dm";
    private static final String KINGBASE_URL = "jdbc:kingbase8://localhost:54321/TEST";
    private static final String SYBASE_URL = "jdbc:sybase:Tds:localhost:5000/SXABC";
    private static final String INFORMIX_URL = "jdbc:informix-sqli://localhost:port/sysadmin:informixserver=xxx;DELIMIDENT=Y;NEWCODESET=GB18030-2000,8859-1,819;DB_LOCALE=en_US.8859-1";
    private static final String OCEANBASE_URL = "jdbc:oceanbase://localhost:2881/mysql";
    private static final String CIRRODATA_URL = "jdbc:xcloud:@localhost:5555/dbname";

    /**
     * Both maps are keyed by DBTypeEnum.name(). driverMap has no mongodb entry while urlMap does,
     * so a driver lookup for mongodb returns null although a URL exists.
     */
    private static final Map<String, String> driverMap = new HashMap<>();
    private static final Map<String, String> urlMap = new HashMap<>();

    static {
        // Each type put here is also checked by getDbTypeByDriverClass, so a class name taken from
        // this map maps back to the same type.
        driverMap.put(DBTypeEnum.db2.name(), DB2_DRIVER);
        driverMap.put(DBTypeEnum.hhdb.name(), HHDB_DRIVER);
        driverMap.put(DBTypeEnum.hsql.name(), HSQL_DRIVER);
        driverMap.put(DBTypeEnum.mysql.name(), MYSQL_DRIVER);
        driverMap.put(DBTypeEnum.oracle.name(), ORA_DRIVER);
        driverMap.put(DBTypeEnum.pgsql.name(), PG_DRIVER);
        driverMap.put(DBTypeEnum.sqlserver.name(), SQLSERVER_DRIVER);
        driverMap.put(DBTypeEnum.hive.name(), HIVE_DRIVER);
        driverMap.put(DBTypeEnum.mariadb.name(), MARIADB_DRIVER);
        driverMap.put(DBTypeEnum.oscar.name(), OSCAR_DRIVER);
        driverMap.put(DBTypeEnum.dm.name(), DM_DRIVER);
        driverMap.put(DBTypeEnum.kingbase.name(), KINGBASE_DRIVER);
        driverMap.put(DBTypeEnum.sybase.name(), SYBASE_DRIVER);
        driverMap.put(DBTypeEnum.informix.name(), INFORMIX_DRIVER);
        driverMap.put(DBTypeEnum.oceanbase.name(), OCEANBASE_DRIVER);
        driverMap.put(DBTypeEnum.cirrodata.name(), CIRRODATA_DRIVER);

        // Each URL here starts with a prefix that getDbTypeByUrl recognises, so
        // getDbTypeByUrl(getUrl(name)) returns the type that was named.
        urlMap.put(DBTypeEnum.db2.name(), DB2_URL);
        urlMap.put(DBTypeEnum.hhdb.name(), HHDB_URL);
        urlMap.put(DBTypeEnum.hsql.name(), HSQL_URL);
        urlMap.put(DBTypeEnum.mysql.name(), MYSQL_URL);
        urlMap.put(DBTypeEnum.oracle.name(), ORA_URL);
        urlMap.put(DBTypeEnum.pgsql.name(), PG_URL);
        urlMap.put(DBTypeEnum.sqlserver.name(), SQLSERVER_URL);
        urlMap.put(DBTypeEnum.hive.name(), HIVE_URL);
        urlMap.put(DBTypeEnum.mariadb.name(), MARIADB_URL);
        urlMap.put(DBTypeEnum.oscar.name(), OSCAR_URL);
        urlMap.put(DBTypeEnum.dm.name(), DM_URL);
        urlMap.put(DBTypeEnum.kingbase.name(), KINGBASE_URL);
        urlMap.put(DBTypeEnum.mongodb.name(), MONGODB_URL);
        urlMap.put(DBTypeEnum.sybase.name(), SYBASE_URL);
        urlMap.put(DBTypeEnum.informix.name(), INFORMIX_URL);
        urlMap.put(DBTypeEnum.oceanbase.name(), OCEANBASE_URL);
        urlMap.put(DBTypeEnum.cirrodata.name(), CIRRODATA_URL);
    }


    /**
     * Returns the shared static map itself, so entries a caller puts or removes change every later
     * lookup in this class.
     */
    public static Map<String, String> getDbDriverMap() {
        return driverMap;
    }

    /**
     * The key is the DBTypeEnum name, matched with exact case; an unknown or null name gives null.
     */
    public static String getDriverClass(String dbType) {
        return driverMap.get(dbType);
    }

    /**
     * A null dbType throws NullPointerException from name(); the same holds for getDriverUrl.
     */
    public static String getDriverClass(DBTypeEnum dbType) {
        return driverMap.get(dbType.name());
    }

    /**
     * Unlike getDriverClass, this also answers for mongodb.
     */
    public static String getDriverUrl(DBTypeEnum dbType) {
        return urlMap.get(dbType.name());
    }


    public static Map<String, String> getDbUrlMap() {
        return urlMap;
    }

    public static String getUrl(String dbType) {
        return urlMap.get(dbType);
    }

    public static DBTypeEnum getDbTypeByUrl(String url) {
    	if(url==null)return null;
        if (url.toLowerCase().startsWith("jdbc:oracle:")) {
            return DBTypeEnum.oracle;
        }
        if (url.toLowerCase().startsWith("jdbc:hhdbsql:")) {
            return DBTypeEnum.hhdb;
        }
        if (url.toLowerCase().startsWith("jdbc:mysql:")) {
            return DBTypeEnum.mysql;
        }
        if (url.toLowerCase().startsWith("jdbc:sqlserver:")) {
            return DBTypeEnum.sqlserver;
        }
        if (url.toLowerCase().startsWith("jdbc:postgresql:")) {
            return DBTypeEnum.pgsql;
        }
        if (url.toLowerCase().startsWith("jdbc:db2:")) {
            return DBTypeEnum.db2;
        }
        if (url.toLowerCase().startsWith("jdbc:hsqldb:")) {
            return DBTypeEnum.hsql;
        }
        if (url.toLowerCase().startsWith("mongodb:")) {
            return DBTypeEnum.mongodb;
        }
        if (url.toLowerCase().startsWith("jdbc:hive2:")) {
            return DBTypeEnum.hive;
        }
        if (url.toLowerCase().startsWith("jdbc:mariadb:")) {
            return DBTypeEnum.mariadb;
        }
        if (url.toLowerCase().startsWith("jdbc:oscar:")) {
            return DBTypeEnum.oscar;
        }
        if (url.toLowerCase().startsWith("jdbc:dm:")) {
            return DBTypeEnum.dm;
        }
        if (url.toLowerCase().startsWith("jdbc:kingbase8:")) {
            return DBTypeEnum.kingbase;
        }
        if (url.toLowerCase().startsWith("jdbc:sybase:")) {
            return DBTypeEnum.sybase;
        }
        if (url.toLowerCase().startsWith("jdbc:informix-sqli:")) {
            return DBTypeEnum.informix;
        }
        if (url.toLowerCase().startsWith("jdbc:oceanbase")) {
            return DBTypeEnum.oceanbase;
        }
        if (url.toLowerCase().startsWith("jdbc:xcloud")) {
            return DBTypeEnum.cirrodata;
        }
        return null;
    }

    /**
     * Compares exactly and case-sensitively against the driver constants; a null or unlisted name
     * gives null.
     */
    public static DBTypeEnum getDbTypeByDriverClass(String drvName) {
        if (ORA_DRIVER.equals(drvName)) {
            return DBTypeEnum.oracle;
        }
        if (HHDB_DRIVER.equals(drvName)) {
            return DBTypeEnum.hhdb;
        }
        if (MYSQL_DRIVER.equals(drvName)) {
            return DBTypeEnum.mysql;
        }
        if (SQLSERVER_DRIVER.equals(drvName)) {
            return DBTypeEnum.sqlserver;
        }
        if (PG_DRIVER.equals(drvName)) {
            return DBTypeEnum.pgsql;
        }
        if (DB2_DRIVER.equals(drvName)) {
            return DBTypeEnum.db2;
        }
        if (HSQL_DRIVER.equals(drvName)) {
            return DBTypeEnum.hsql;
        }
        if (HIVE_DRIVER.equals(drvName)) {
            return DBTypeEnum.hive;
        }
        if (MARIADB_DRIVER.equals(drvName)) {
            return DBTypeEnum.mariadb;
        }
        if (OSCAR_DRIVER.equals(drvName)) {
            return DBTypeEnum.oscar;
        }
        if (DM_DRIVER.equals(drvName)) {
            return DBTypeEnum.dm;
        }
        if (KINGBASE_DRIVER.equals(drvName)) {
            return DBTypeEnum.kingbase;
        }
        if (SYBASE_DRIVER.equals(drvName)) {
            return DBTypeEnum.sybase;
        }
        if (INFORMIX_DRIVER.equals(drvName)) {
            return DBTypeEnum.informix;
        }
        if (OCEANBASE_DRIVER.equals(drvName)) {
            return DBTypeEnum.oceanbase;
        }
        if (CIRRODATA_DRIVER.equals(drvName)) {
            return DBTypeEnum.cirrodata;
        }
        return null;
    }

    /**
     * Gives an empty Optional where getDbType would return null.
     */
    public static Optional<DBTypeEnum> getDbTypeOp(JdbcBean jdbcBean) {
        return Optional.ofNullable(getDbType(jdbcBean));
    }

    /**
     * The driver class takes priority: when it is set but not recognised, the result is null and
     * the URL is never consulted. The URL prefix is used only when the class is null. A null
     * jdbcBean throws NullPointerException.
     */
    public static DBTypeEnum getDbType(JdbcBean jdbcBean) {
        if (jdbcBean.getClazz() != null) {
            return getDbTypeByDriverClass(jdbcBean.getClazz());
        } else if (jdbcBean.getDbUrl() != null) {
            return getDbTypeByUrl(jdbcBean.getDbUrl());
        }
        return null;
    }

    /**
     * Uses the URL reported by the connection's metadata, so an unrecognised prefix or a null URL
     * gives null.
     */
    public static DBTypeEnum getDbType(Connection conn) throws SQLException {
        String url = conn.getMetaData().getURL();
        return DriverUtil.getDbTypeByUrl(url);
    }

    /**
     * A product name equal to "oracle" in any case gives oracle; any other name, including null,
     * gives mysql.
     */
    public static DBTypeEnum getOceanBaseMode(Connection conn) throws SQLException{
        String productName = conn.getMetaData().getDatabaseProductName();
        if (StringUtils.equalsIgnoreCase(productName,"oracle")){
            return DBTypeEnum.oracle;
        }
        return DBTypeEnum.mysql;
    }


    public static DBTypeEnum getOceanBaseMode(String user){
        if (StringUtils.containsIgnoreCase(user,"@oracle")){
            return DBTypeEnum.oracle;
        }
        return DBTypeEnum.mysql;
    }
}
