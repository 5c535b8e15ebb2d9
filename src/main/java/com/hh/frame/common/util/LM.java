/*
 * Routes log calls through a static registry that maps a module name to a Log4j2 Logger. Loggers
 * enter the registry through newLogger or setLogger. Each info, warn, debug, trace and error call
 * looks the name up and does nothing when it is not registered. Messages get a "[name]" prefix,
 * are run through String.format when arguments are given, and are sent by doLog to the level named
 * by the private enum. Overloads that take a Class use its simple name as the key, so the logger
 * must be registered under that simple name.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Log4j2日志工具
 */
public class LM {
    /**
     * key为自定义的modelName,value为对应的Logger
     */
    private static Map<String, Logger> map = new ConcurrentHashMap<>();
    
    /**
     * 为了支持同时加载多个log4j配置文件扩展的方法
     * @param key
     * @param logger
     */
    public static void setLogger(String key,Logger logger){
    	// Replaces any logger already held under key; the ConcurrentHashMap rejects a null key or
    	// a null logger with NullPointerException.
    	map.put(key, logger);
    }
    public static Logger newLogger(String loggerName){
    	Logger logger= LogManager.getLogger(loggerName);
    	// Registers the logger under its own name, replacing any earlier entry with that name.
    	map.put(loggerName, logger);
    	return logger;
    }
    /**
     * 重新加载指定配置文件
     * @param confFile
     * @throws URISyntaxException
     */
    public static void loadConf(File confFile) throws URISyntaxException{
    	// The cast needs the log4j-core implementation behind LogManager; reconfigure then applies
    	// confFile to that context.
    	LoggerContext logContext = (LoggerContext) LogManager.getContext(false);
        logContext.setConfigLocation(confFile.toURI());
        logContext.reconfigure();
    }
    
    /**
     * 是否存在指定logger
     * @param loggerName
     * @return
     */
    public static boolean hasLogger(String loggerName){
    	return (map.keySet().contains(loggerName));
    }
    
    public static void info(String modelName, String format, Object... args) {
        // Unregistered names are dropped without error; a null name throws NullPointerException
        // from the ConcurrentHashMap lookup.
        if (map.containsKey(modelName)) {
            doLog(HH_LOG_TYPE.INFO, map.get(modelName), "[" + modelName + "]" + format, args);
        }
    }

    public static void info(Class<?> c, String format, Object... args) {
        // Example: a call passing com.x.Foo.class looks up the key Foo.
        info(c.getSimpleName(), format, args);
    }

    public static void warn(String modelName, String format, Object... args) {
        if (map.containsKey(modelName)) {
            doLog(HH_LOG_TYPE.WARN, map.get(modelName), "[" + modelName + "]" + format, args);
        }
    }

    public static void warn(Class<?> c, String format, Object... args) {
        warn(c.getSimpleName(), format, args);
    }

    public static void debug(String modelName, String format, Object... args) {
        if (map.containsKey(modelName))
            doLog(HH_LOG_TYPE.DEBUG, map.get(modelName), "[" + modelName + "]" + format, args);
    }

    public static void debug(Class<?> c, String format, Object... args) {
        debug(c.getSimpleName(), format, args);
    }

    public static void trace(String modelName, String format, Object... args) {
        if (map.containsKey(modelName)) {
            doLog(HH_LOG_TYPE.TRACE, map.get(modelName), "[" + modelName + "]" + format, args);
        }
    }

    public static void trace(Class<?> c, String format, Object... args) {
        trace(c.getSimpleName(), format, args);
    }

    public static void error(String modelName, String format, Object... args) {
        if (map.containsKey(modelName)) {
            doLog(HH_LOG_TYPE.ERROR, map.get(modelName), "[" + modelName + "]" + format, args);
        }
    }

    public static void error(Class<?> c, String format, Object... args) {
        error(c.getSimpleName(), format, args);
    }

    public static void error(String modelName, Throwable e, String format, Object... args) {
        if (map.containsKey(modelName)) {
            error(map.get(modelName), e, "[" + modelName + "]" + format, args);
        }
    }

    public static void error(Class<?> c, Throwable e, String format, Object... args) {
        error(c.getSimpleName(), e, format, args);
    }

    public static void error(String modelName, Throwable e) {
        if (map.containsKey(modelName)) {
            error(map.get(modelName), e, "[" + modelName + "]");
        }
    }
    /**
     * Builds the message and one line per stack frame itself, without the "[name]" prefix or the
     * registration check. An unregistered name yields a null logger, which doLog ignores.
     */
    public static void errorStack(String modelName, Throwable e) {
    	StringBuilder sb=new StringBuilder();
    	String lineBreak=System.getProperty("line.separator");
    	sb.append(e.getMessage()).append(lineBreak);
		StackTraceElement[] stacks=e.getStackTrace();
		for (StackTraceElement se : stacks) {
			sb.append(se.toString()).append(lineBreak);
		}
        doLog(HH_LOG_TYPE.ERROR,map.get(modelName), sb.toString());
    }
    public static void error(Class<?> c, Throwable e) {
        error(c.getSimpleName(), e);
    }

    /**
     * Logs the formatted text first, then passes the throwable to logger.error as a separate
     * event, so an exception produces two entries.
     */
    private static void error(Logger logger, Throwable e, String format, Object... args) {
        doLog(HH_LOG_TYPE.ERROR, logger, format, args);
        if (logger != null && e != null) {
            logger.error(e);
        }
    }

    private static void doLog(HH_LOG_TYPE logType, Logger logger, String format, Object... params) {
        if (logger != null && format != null) {
            // Formatting happens only when arguments are given, so a format with no args is logged
            // as is, % signs included. With args it uses String.format placeholders such as %s,
            // and a mismatch throws IllegalFormatException before anything is logged.
            if (params != null && params.length > 0) {
                format = String.format(format, params);
            }
            // Exactly one of these checks matches, because logType is a single enum constant.
            if (logType.equals(HH_LOG_TYPE.INFO))
                logger.info(format);
            if (logType.equals(HH_LOG_TYPE.DEBUG))
                logger.debug(format);
            if (logType.equals(HH_LOG_TYPE.TRACE))
                logger.trace(format);
            if (logType.equals(HH_LOG_TYPE.WARN))
                logger.warn(format);
            if (logType.equals(HH_LOG_TYPE.ERROR))
                logger.error(format);
        }
    }

    /**
     * Levels that doLog dispatches on; the enum is private, so callers pick a level through the
     * public method's name.
     */
    private enum HH_LOG_TYPE {
        INFO,
        WARN,
        DEBUG,
        TRACE,
        ERROR
    }
}
