package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JUrlUtil {
    
    /**
     * URL prefix per type, prepended by getUrl and stripped by each parser; a type with no entry
     * here cannot be built or parsed.
     */
    private static Map<DBTypeEnum,String> flagMap = new HashMap<>();
    
    /**
     * Only mysql and informix have default parameters, so getDefaultParam returns null for every
     * other type.
     */
    private static Map<DBTypeEnum,String> defParamMap = new HashMap<>();
    
    static{
        flagMap.put(DBTypeEnum.oracle, "jdbc:oracle:thin:@");
        flagMap.put(DBTypeEnum.hhdb, "jdbc:hhdbsql://");
        flagMap.put(DBTypeEnum.hsql, "jdbc:hsqldb:hsql://");
        flagMap.put(DBTypeEnum.mysql, "jdbc:mysql://");
        flagMap.put(DBTypeEnum.pgsql, "jdbc:postgresql://");
        flagMap.put(DBTypeEnum.sqlserver, "jdbc:sqlserver://");
        flagMap.put(DBTypeEnum.db2, "jdbc:db2://");
        flagMap.put(DBTypeEnum.mongodb, "mongodb://");
        flagMap.put(DBTypeEnum.hive, "jdbc:hive2://");
        flagMap.put(DBTypeEnum.mariadb, "jdbc:mariadb://");
        flagMap.put(DBTypeEnum.oscar, "jdbc:oscar://");
        flagMap.put(DBTypeEnum.dm, "jdbc:dm://");
        flagMap.put(DBTypeEnum.kingbase, "jdbc:kingbase8://");
        flagMap.put(DBTypeEnum.sybase, "jdbc:sybase:Tds:");
        flagMap.put(DBTypeEnum.informix, "jdbc:informix-sqli://");
        flagMap.put(DBTypeEnum.oceanbase, "jdbc:oceanbase://");
        flagMap.put(DBTypeEnum.cirrodata, "jdbc:xcloud:@");
    }
    
    static{
        defParamMap.put(DBTypeEnum.mysql, "zeroDateTimeBehavior=CONVERT_TO_NULL&rewriteBatchedStatements=true&useCursorFetch=true&serverTimezone=Asia/Shanghai&&useSSL=false");
        defParamMap.put(DBTypeEnum.informix, "informixserver=xxx;DELIMIDENT=Y;NEWCODESET=GB18030-2000,8859-1,819;DB_LOCALE=en_US.8859-1");
    }
    
    public static String getDefaultParam(DBTypeEnum dbType){
        return defParamMap.get(dbType);
    }
    
    public static String getIp(DBTypeEnum dbType, String url) {
        if(StringUtils.isBlank(url))
            return "";
        url=url.substring(flagMap.get(dbType).length());
        String ip="";
        String dbSepar="/";
        if(dbType == DBTypeEnum.sqlserver)
            dbSepar=";";
        // A url with a port but no database part, such as "h:3306", also gives "h".
        if (url.indexOf(":") != -1 && (url.indexOf(":") < url.indexOf(dbSepar) || url.indexOf(dbSepar) == -1)) {
            ip = url.substring(0, url.indexOf(":"));
        } else if (url.indexOf(dbSepar) != -1) {
            ip = url.substring(0, url.indexOf(dbSepar));
        } else {
            ip = url;
        }
        return ip;
    }

    public static String getPort(DBTypeEnum dbType, String url) {
        if(StringUtils.isBlank(url))
            return "";
        url=url.substring(flagMap.get(dbType).length());
        String port="";
        if(dbType == DBTypeEnum.sqlserver){
            if (url.indexOf(":") != -1) {
                // For sqlserver the port is taken between the first ":" and the first ";", so
                // "h:1433;DatabaseName=x" gives "1433"; with no ";" the rest of the url is the port.
                port = url.substring(url.indexOf(":") + 1, url.indexOf(";") == -1 ? url.length() : url.indexOf(";"));
            }
        }else{
            // "h:3306/db" and "h:3306" give "3306". With no colon before the "/", the port is empty.
            if (url.indexOf(":") != -1 && (url.indexOf(":") < url.indexOf("/") || url.indexOf("/") == -1)) {
                port = url.substring(url.indexOf(":") + 1, url.indexOf("/") == -1 ? url.length() : url.indexOf("/"));
            }
        }
        return port;
    }

    public static String getDbName(DBTypeEnum dbType, String url) {
        if(StringUtils.isBlank(url))
            return "";
        url=url.substring(flagMap.get(dbType).length());
        // The parameter separator depends on the type and must match the one getUrl appends.
        String paramSepar="?";
        if(dbType == DBTypeEnum.db2 || dbType == DBTypeEnum.informix)
            paramSepar=":";
        else if(dbType == DBTypeEnum.hive || dbType == DBTypeEnum.sqlserver)
            paramSepar=";";
        
        String dbName="";
        if(dbType == DBTypeEnum.sqlserver){
            String dbParam="databasename=";
            String tmpUrl=url.toLowerCase();
            // The lowercased copy is used only to find offsets. The substring comes from the
            // original url, so the database name keeps its case. With no DatabaseName the name is
            // empty.
            if(tmpUrl.indexOf(dbParam) == -1)
                dbName="";
            else if(tmpUrl.indexOf(",") >  tmpUrl.indexOf(dbParam))
                dbName=url.substring(tmpUrl.indexOf(dbParam)+dbParam.length(), 
                        tmpUrl.indexOf(",", tmpUrl.indexOf(dbParam)+1));
            else
                dbName=url.substring(tmpUrl.indexOf(dbParam)+dbParam.length());
            
        }else{
            // For types other than sqlserver, a url with no "/" has no database part, and the name
            // stays empty.
            if (url.indexOf("/") != -1) {
                // 跳过出现在"/"之前的参数分隔符(如端口前的":")
                int index=url.indexOf(paramSepar);
                while(url.indexOf(paramSepar, index) < url.indexOf("/")){
                    index=url.indexOf(paramSepar, index+1);
                    if(index == -1)
                        break;
                }
                
                // The loop moves index to the first separator after the "/". For mysql
                // "h:3306/db?a=1" that separator is the "?", giving "db". For db2 "h:50000/db:a=1"
                // the port colon is skipped and the second ":" ends the name, again "db". With no
                // separator left, the rest after "/" is the name.
                if(index != -1){
                    dbName=url.substring(url.indexOf("/") + 1, index);
                }else{
                    dbName=url.substring(url.indexOf("/") + 1);
                }
                
            }
        }
        return dbName;
    }

    public static String getDbParam(DBTypeEnum dbType, String url) {
        if(StringUtils.isBlank(url))
            return "";
        url=url.substring(flagMap.get(dbType).length());
        String paramSepar="?";
        if(dbType == DBTypeEnum.db2 || dbType == DBTypeEnum.informix)
            paramSepar=":";
        else if(dbType == DBTypeEnum.hive || dbType == DBTypeEnum.sqlserver)
            paramSepar=";";
        
        String param="";
        if(dbType != DBTypeEnum.sqlserver){
            // The same loop as in getDbName finds the first separator after the "/", and
            // everything after it is the parameter string; "h:3306/db?a=1&b=2" gives "a=1&b=2",
            // and with no separator the result is empty.
            int index=url.indexOf(paramSepar);
            while(url.indexOf(paramSepar, index) < url.indexOf("/")){
                
                index=url.indexOf(paramSepar, index+1);
                if(index == -1)
                    break;
            }
            
            if(index != -1){
                param=url.substring(index + 1);
            }
        }else{
            // For sqlserver, parameters are read only when both ";" and "," occur. The text after
            // the first ";" is split on commas and the DatabaseName segment is dropped, so
            // "h:1433;DatabaseName=s,a=1,b=2" gives "a=1,b=2".
            if (url.indexOf(paramSepar) != -1 && url.indexOf(",") != -1) {
                param = url.substring(url.indexOf(paramSepar) + 1);
                StringBuffer p = new StringBuffer();
                for (String s : param.split(",")) {
                    if (!s.toLowerCase().contains("databasename="))
                        p.append(s).append(",");
                }
                param = p.deleteCharAt(p.length() - 1).toString();
            }
        }
        return param;
    }

    public static String getUrl(DBTypeEnum dbType, String ip, String port, String dbname,
            String param) {
        String url = flagMap.get(dbType) + ip;
        if (StringUtils.isNotBlank(port))
            url+=(":"+port);
        if (StringUtils.isNotBlank(dbname)) {
            if(dbType == DBTypeEnum.sqlserver)
                url+=(";DatabaseName="+dbname);
            else
                url+=("/"+dbname);
        }
        if (StringUtils.isNotBlank(param)) {
            if(dbType == DBTypeEnum.informix || dbType == DBTypeEnum.db2)
                url+=(":"+param);
            else if(dbType == DBTypeEnum.hive) 
                url+=(";"+param);
            else if(dbType == DBTypeEnum.sqlserver)
                url+=(","+param);
            else      
                url+=("?"+param);
        }
        return url;
    }

    public static String getUrl(DBTypeEnum dbType, String ip, String port, String dbname) {
        return getUrl(dbType, ip, port, dbname, null);
    }

    public static String getUrl(DBTypeEnum dbType, String ip, String port) {
        return getUrl(dbType, ip, port, null);
    }

    public static String getUrl(DBTypeEnum dbType, String ip) {
        return getUrl(dbType, ip, null);
    }

}
