/*
 * Keeps the config that subclasses read; the no-argument constructor leaves it null.
 */
package com.hh.frame.common.base.tab_tool;

/**
 * 工具基类,保存子类使用的配置
 */
abstract public class AbsTool {
	protected BaseConfig config;

	public AbsTool(BaseConfig config) {
		this.config = config;
	}

	public AbsTool(){}
}
