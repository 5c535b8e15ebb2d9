/*
 * Holds a database's version text, which is set at construction and read through its getter.
 */
package com.hh.frame.dbobj2.version;

/**
 * 数据库版本信息
 */
public class VersionBean {
	private String versionText;

	public VersionBean(String versionText) {
		this.versionText = versionText;
	}

	public String getVersionText() {
		return versionText;
	}
}
