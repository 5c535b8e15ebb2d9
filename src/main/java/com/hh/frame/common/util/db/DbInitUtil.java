/*
 * Runs the SQL statements listed in an XML file as a batch on a given connection, optionally
 * running the file's drop statements first. It also reads JDBC connection settings from the
 * parameter elements of an XML file into a JdbcBean.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.XmlUtil;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.w3c.dom.Document;

/**
 * <b><code>DbInitUtil</code></b>
 * <p/>
 * 数据库初始化接口
 */
public class DbInitUtil {

    /**
     * With isOverwrite set, the drop list runs before the init list, and the file is parsed twice.
     */
    public static void initDbData(Connection conn, String initXml, boolean isOverwrite) throws Exception {
        if (isOverwrite) {
            dropDbdata(conn, initXml);
        }
        Document doc = XmlUtil.getXMLDocFromFile(initXml);
        List<String> sqls = XmlUtil.getTxts(doc, "/db-init/init/sql");
        SqlExeUtil.batchExecute(conn, sqls);
    }

    public static void dropDbdata(Connection conn, String initXml) throws Exception {
        Document doc = XmlUtil.getXMLDocFromFile(initXml);
        List<String> sqls = XmlUtil.getTxts(doc, "/db-init/drop/sql");
        SqlExeUtil.batchExecute(conn, sqls);
    }

    public static JdbcBean getJdbcBean(String jdbcXml) throws Exception {
        return getJdbcBean(new File(jdbcXml));
    }

    /**
     * Each field is read from the /jdbc/parameter element whose key attribute matches; only schema
     * is set, not the current session schema.
     */
    public static JdbcBean getJdbcBean(File xml) throws Exception {
        Document doc = XmlUtil.getXMLDocFromFile(xml);
        JdbcBean jdbcBean = new JdbcBean();
        jdbcBean.setClazz(XmlUtil.getTxt(doc, "/jdbc/parameter[@key='clazz']"));
        jdbcBean.setDbUrl(XmlUtil.getTxt(doc, "/jdbc/parameter[@key='dbUrl']"));
        jdbcBean.setUser(XmlUtil.getTxt(doc, "/jdbc/parameter[@key='user']"));
        jdbcBean.setPassword(XmlUtil.getTxt(doc, "/jdbc/parameter[@key='password']"));
        jdbcBean.setSchema(XmlUtil.getTxt(doc, "/jdbc/parameter[@key='schema']"));
        return jdbcBean;
    }

}
