/*
 * Tests that JdbcBean survives a trip through JSON text, and that the sys key decides whether
 * toJdbc builds an OraJdbcBean.
 */
package com.hh.frame.common.base;

import com.eclipsesource.json.Json;

import org.junit.Assert;
import org.junit.Test;

public class JdbcBeanTest {

	private static JdbcBean roundTrip(JdbcBean jdbc) {
		// The bean is turned into a string and parsed again, so the test covers both writing and
		// parsing.
		return JdbcBean.toJdbc(Json.parse(jdbc.toJson().toString()).asObject());
	}

	@Test
	public void plainBeanRoundTrip() {
		JdbcBean jdbc = new JdbcBean();
		jdbc.setClazz("org.postgresql.Driver");
		jdbc.setDbUrl("jdbc:postgresql://127.0.0.1:5432/db");
		jdbc.setUser("u");
		jdbc.setPassword("p");
		JdbcBean read = roundTrip(jdbc);
		Assert.assertEquals(JdbcBean.class, read.getClass());
		// The toString texts are compared to check that every written field came back.
		Assert.assertEquals(jdbc.toString(), read.toString());
		Assert.assertNull(read.getSchema());
	}

	@Test
	public void sysDecidesOraJdbcBean() {
		// True and false both count as set, so each must read back as an OraJdbcBean with the same
		// value and schema.
		for (Boolean sys : new Boolean[] { true, false }) {
			OraJdbcBean ora = new OraJdbcBean();
			ora.setUser("sys");
			ora.setSchema("HR");
			ora.setSys(sys);
			JdbcBean read = roundTrip(ora);
			Assert.assertTrue(read instanceof OraJdbcBean);
			Assert.assertEquals(sys, ((OraJdbcBean) read).getSys());
			Assert.assertEquals("HR", read.getSchema());
		}
		// an OraJdbcBean with no sys writes no sys key and reads back as a plain JdbcBean
		Assert.assertEquals(JdbcBean.class, roundTrip(new OraJdbcBean()).getClass());
		// a JSON null sys reads as unset
		JdbcBean nullSys = JdbcBean.toJdbc(Json.parse("{\"class\":\"org.h2.Driver\",\"url\":\"jdbc:h2:mem:x\",\"sys\":null}").asObject());
		// A sys key holding JSON null counts as missing, and the other keys are still read.
		Assert.assertEquals(JdbcBean.class, nullSys.getClass());
		Assert.assertEquals("jdbc:h2:mem:x", nullSys.getDbUrl());
		Assert.assertEquals("org.h2.Driver", nullSys.getClazz());
	}
}
