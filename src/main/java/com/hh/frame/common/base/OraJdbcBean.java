/*
 * Adds an optional Boolean sys flag to the Oracle JDBC settings. JSON gets the sys key only when
 * the flag is set, while toString always appends a sys line, showing null when unset.
 */
package com.hh.frame.common.base;

import com.eclipsesource.json.JsonObject;

/**
 * Oracle数据库配置
 */
public class OraJdbcBean extends JdbcBean{
    private Boolean sys;
    public static final String SYS = "sys";

    public Boolean getSys() {
        return sys;
    }

    public void setSys(Boolean sys) {
        this.sys = sys;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = super.toJson();
        if ( sys!=null ) {
            obj.add(SYS, sys.booleanValue());
        }
        return obj;
    }

    @Override
    public String toString(){
        String s =  super.toString();
        s += (String.format(format,SYS,sys));
        return s;
    }
}
