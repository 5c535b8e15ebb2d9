/*
 * Formats and parses dates with per-thread SimpleDateFormat instances, using either a date-only
 * pattern or one with milliseconds.
 */
package com.hh.frame.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    
    /**
     * These patterns use SQL format-model letters rather than SimpleDateFormat letters, and
     * nothing in this class applies them.
     */
    public final static String ORA_DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF";
    public final static String ORA_TIMEZONE_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF TZH:TZM";
    public final static String HHDB_TIME_FORMAT = "HH24:MI:SS.FF";
    public final static String JAVA_LONG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";   
    public final static String JAVA_TIME_FORMAT = "HH:mm:ss";   
    public final static String JAVA_SHORT_DATE_FORMAT = "yyyy-MM-dd"; 
    
    // SimpleDateFormat不是线程安全的,每个线程各用一个
    private final static ThreadLocal<SimpleDateFormat> longSf = ThreadLocal.withInitial(() -> new SimpleDateFormat(JAVA_LONG_DATE_FORMAT));
    private final static ThreadLocal<SimpleDateFormat> shortSf = ThreadLocal.withInitial(() -> new SimpleDateFormat(JAVA_SHORT_DATE_FORMAT)); ////yyyy-MM-dd
    
    /**
     * A null date gives an empty string instead of an exception.
     */
    public static String dateToStr(Date date,boolean shortDate){
        if (date==null) {
          return "";
        }
        if (shortDate) {
            return shortSf.get().format(date);
        } else {
            return longSf.get().format(date);
        }
    }
    
    /**
     * Parsing is lenient by default and stops where the pattern ends, ignoring trailing text, so
     * the long form needs every field up to the milliseconds.
     */
    public static Date strToDate(String str,boolean shortDate) throws ParseException{       
        if (shortDate) {
            return shortSf.get().parse(str);
        } else {
            return longSf.get().parse(str);
        }
    }
    
    public static String timeStampToStr(Timestamp ts){
        // A Timestamp is formatted as a Date, so only the millisecond part of its nanoseconds
        // appears.
        return longSf.get().format(ts);
    }
    
    public static void main(String[] args){
      System.out.println(dateToStr(new Date(), true));
    }

}
