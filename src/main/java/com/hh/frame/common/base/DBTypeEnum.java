/*
 * Lower-case constants, one per database product, used to tell database kinds apart by name.
 */
package com.hh.frame.common.base;

/**
 * 数据库类型枚举
 */
public enum DBTypeEnum {
    oracle,
    mysql,
    sqlserver,
    hhdb,
    pgsql,
    hsql,
    db2,
    mongodb,
    hive,
    mariadb,
    oscar,
    dm,
    kingbase,
    sybase,
    informix,
    oceanbase,
    cirrodata
}
