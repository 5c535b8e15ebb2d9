package com.hh.frame.common.base.tab_tool;

/**
 * 工具的配置,调用方的工具继承它添加自己的配置项
 */
public class BaseConfig {
}
