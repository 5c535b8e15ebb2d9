package com.hh.frame.row.base;

/**
 * 数据行基类,子类在toString中把自己输出为json
 */
public abstract class BaseRow {
}
