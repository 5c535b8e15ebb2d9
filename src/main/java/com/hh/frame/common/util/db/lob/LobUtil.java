package com.hh.frame.common.util.db.lob;

/**
 * 各数据库大对象工具的基类
 */
public class LobUtil {
}
