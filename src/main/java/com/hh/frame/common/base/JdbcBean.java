/*
 * Holds JDBC connection settings (driver class, URL, user, password, schema) and converts them to
 * and from JSON under the public key constants. toJdbc picks OraJdbcBean when the JSON carries a
 * sys value, so callers get the subclass without choosing it. A session schema can override the
 * configured schema for the current session. It is neither written to JSON nor shown by toString.
 */
package com.hh.frame.common.base;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.hh.frame.common.util.JsonUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库配置
 */
public class JdbcBean {
	private String clazz;
	private String dbUrl;
	private String user;
	private String password;
	private String schema;
	private String curSessionSchema;//当前会话的schema，为空时使用schema
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String URL = "url";
	public static final String CLAZZ = "class";
	public static final String SCHEMA="schema";

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setCurSessionSchema(String curSessionSchema){
		this.curSessionSchema = curSessionSchema;
	}

	public String getCurSessionSchema(){
		// Blank means null, empty or whitespace only; e.g. with schema "APP" and session schema "
		// ", the result is "APP".
		if(StringUtils.isBlank(curSessionSchema)){
			return schema;
		}
		return curSessionSchema;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public JsonObject toJson() {
		JsonObject obj = new JsonObject();
		obj.add(CLAZZ, clazz);
		obj.add(URL, dbUrl);
		obj.add(USER, user);
		obj.add(PASSWORD, password);
		// curSessionSchema is not serialized, so a bean rebuilt by toJdbc falls back to schema in
		// getCurSessionSchema.
		obj.add(SCHEMA,schema);
		return obj;
	}

	public static JdbcBean toJdbc(JsonObject jObj) {
		JdbcBean jdbcBean = null;
		// A sys key set to true or false decides the type: it yields an OraJdbcBean,
		// otherwise (no sys key, or a JSON null) a plain JdbcBean.
		JsonValue sysVal = jObj.get("sys");
		// asBoolean throws if sys holds a non-boolean value such as a string, so only true, false,
		// null or absence are accepted here.
		Boolean sys = sysVal == null || sysVal.isNull() ? null : sysVal.asBoolean();
		if (sys != null) {
			jdbcBean = new OraJdbcBean();
			((OraJdbcBean)jdbcBean).setSys(sys);
		}else{
			jdbcBean = new JdbcBean();
		}
		jdbcBean.setUser(JsonUtil.getString(jObj, USER));
		jdbcBean.setPassword(JsonUtil.getString(jObj, PASSWORD));
		jdbcBean.setDbUrl(JsonUtil.getString(jObj, URL));
		jdbcBean.setSchema(JsonUtil.getString(jObj, SCHEMA));
		jdbcBean.setClazz(JsonUtil.getString(jObj, CLAZZ));
		return jdbcBean;
	}

	/**
	 * Shared with OraJdbcBean, which appends its sys line in the same key----value form; e.g.
	 * schema APP gives the line schema----APP.
	 */
	protected String format="%s----%s\n";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(format, SCHEMA, schema));
		sb.append(String.format(format, CLAZZ, clazz));
		sb.append(String.format(format, URL, dbUrl));
		sb.append(String.format(format, USER, user));
		sb.append(String.format(format, PASSWORD, password));
		return sb.toString();
	}
}
