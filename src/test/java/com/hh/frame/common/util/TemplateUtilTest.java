/*
 * Checks TemplateUtil rendering templates that use $var and #foreach syntax from a string, from a
 * file to a string, and from a file to a file, with the same variables giving the same output each
 * way. It also checks extraction of ${...} names. The non-ASCII value shows that text written and
 * read as UTF-8 comes back intact.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void renderStringAndFiles() throws Exception {
		Map<String, Object> vars = new HashMap<>();
		vars.put("name", "张三");
		vars.put("items", Arrays.asList(1, 2));
		String vm = "${name}:#foreach($i in $items)[$i]#end";
		Assert.assertEquals("张三:[1][2]", TemplateUtil.strVm2str(vars, vm));
		// With no variables, the reference is left as the literal "$name".
		Assert.assertEquals("$name", TemplateUtil.strVm2str(null, "$name"));

		File vmFile = tmp.newFile("t.vm");
		FileUtils.writeStringToFile(vmFile, vm, "UTF-8");
		Assert.assertEquals("张三:[1][2]", TemplateUtil.varMap2Str(vars, vmFile));
		File out = tmp.newFile("out.txt");
		TemplateUtil.varMap2File(vars, vmFile, out);
		Assert.assertEquals("张三:[1][2]", FileUtils.readFileToString(out, "UTF-8"));
	}

	@Test
	public void getVarNames() throws Exception {
		// Names come back in first-seen order, with duplicates dropped.
		Assert.assertEquals(Arrays.asList("name", "age"), TemplateUtil.getVarNames("${name} is ${age}, ${name}"));
		Assert.assertEquals(Collections.singletonList("name"), TemplateUtil.getVarNames("${name}"));
		// The empty ${} and the unclosed ${b are not reported as names.
		Assert.assertEquals(Collections.singletonList("a"), TemplateUtil.getVarNames("x ${} ${a} ${b"));
		Assert.assertTrue(TemplateUtil.getVarNames("no vars").isEmpty());
	}
}
