/*
 * Tests that a product tree written to the version file reads back with its name, version, tag,
 * date and nested dependencies. It also tests that the name follows the default locale through a
 * properties file beside the class.
 */
package com.hh.frame.common.base;

import java.io.File;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A product as a caller writes one; its name is in DemoProduct.properties beside it. */
class DemoProduct extends BaseProduct {
	/**
	 * version is a BaseProduct field that is set directly; the tag goes through its setter.
	 */
	DemoProduct(String version, String gitTag) {
		this.version = version;
		setCommitGitTag(gitTag);
	}
}

public class BaseProductTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writeThenReadProductJson() throws Exception {
		DemoProduct p = new DemoProduct("2.1", "v2.1");
		p.setCommitDate("2026-12-01");
		DemoProduct dep = new DemoProduct("1.0", "v1.0");
		dep.addDepProduct(new DemoProduct("0.9", null));
		p.addDepProduct(dep);
		p.addDepProduct(new DemoProduct("1.5", "v1.5"));
		File dir = tmp.getRoot();
		p.writeProductJson2Dir(dir);

		// The file is read back by its fixed name inside the directory that writeProductJson2Dir
		// was given.
		BaseProduct read = BaseProduct.readProductJson(new File(dir, BaseProduct.VERSION_FILE_NAME));
		Assert.assertEquals("Demo Product", read.getName());
		Assert.assertEquals("2.1", read.getVersion());
		Assert.assertEquals("v2.1", read.getCommitGitTag());
		Assert.assertEquals("2026-12-01", read.getCommitDate());
		// Dependencies come back in the order they were added, so index 0 is the 1.0 product.
		Assert.assertEquals(2, read.getDepProducts().size());
		BaseProduct readDep = read.getDepProducts().get(0);
		Assert.assertEquals("1.0", readDep.getVersion());
		Assert.assertEquals("v1.5", read.getDepProducts().get(1).getCommitGitTag());
		// The nested product was given no tag, date or dependencies, so each of these must read
		// back as null rather than as an empty value.
		BaseProduct nested = readDep.getDepProducts().get(0);
		Assert.assertEquals("0.9", nested.getVersion());
		Assert.assertNull(nested.getCommitGitTag());
		Assert.assertNull(nested.getCommitDate());
		Assert.assertNull(nested.getDepProducts());
	}

	@Test
	public void nameFollowsDefaultLocale() {
		// The default locale is global to the JVM, so it is restored in finally to keep other
		// tests unaffected.
		Locale old = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			// The expected value is the name held in the Simplified Chinese bundle, compared with
			// the one from the English bundle below.
			Assert.assertEquals("\u6f14\u793a\u4ea7\u54c1", new DemoProduct("1", null).getName());
			Locale.setDefault(Locale.ENGLISH);
			Assert.assertEquals("Demo Product", new DemoProduct("1", null).getName());
		} finally {
			Locale.setDefault(old);
		}
		// This runs after the locale is restored: a BaseProduct with no properties file of its own
		// gives a null name without throwing.
		Assert.assertNull(new BaseProduct().getName());
	}
}
