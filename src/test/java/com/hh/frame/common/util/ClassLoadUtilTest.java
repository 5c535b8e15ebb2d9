/*
 * Tests ClassLoadUtil loading resources beside a class and counting them in a package. It also
 * tests loading a freshly compiled jar, both into a new object and through the thread's context
 * class loader.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.util.echart.EChartUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoadUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadResources() throws Exception {
		String vm = ClassLoadUtil.loadTextRes(EChartUtil.class, "simple.vm");
		Assert.assertTrue(vm.contains("echarts.init"));
		// The bytes equal the text encoded as UTF-8, so the text is read as UTF-8.
		Assert.assertArrayEquals(vm.getBytes(StandardCharsets.UTF_8), ClassLoadUtil.load2Bytes(EChartUtil.class, "simple.vm"));
		// Resources are counted under a slash-separated package path; a missing name gives 0
		// instead of throwing.
		Assert.assertEquals(1, ClassLoadUtil.countResInPkg("com/hh/frame/common/util/echart", "simple.vm"));
		Assert.assertEquals(0, ClassLoadUtil.countResInPkg("com/hh/frame/common/util/echart", "none.vm"));
	}

	/** A jar made with JarUtil holding one class compiled here, which no other loader sees. */
	private File helloJar() throws Exception {
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		File java = new File(src, "demo/Hello.java");
		FileUtils.writeStringToFile(java, "package demo; public class Hello { public String toString() { return \"hello\"; } }",
				"UTF-8");
		// A JDK is needed, because ToolProvider gives no compiler on a bare runtime; exit code 0
		// means the class compiled.
		Assert.assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), java.getPath()));
		File jar = new File(tmp.getRoot(), "hello.jar");
		// demo.Hello exists only in this jar, so any successful load must come from it.
		JarUtil.jar(classes, jar);
		return jar;
	}

	@Test
	public void loadJar2Object() throws Exception {
		Assert.assertEquals("hello", ClassLoadUtil.loadJar2Object(helloJar(), "demo.Hello").toString());
	}

	@Test
	public void loadJarIntoContextLoader() throws Exception {
		File jar = helloJar();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The new loader has no URLs of its own, so demo.Hello is found through it only after
		// loadJar. Closing it at the end of the try releases the jar file.
		try (URLClassLoader loader = new URLClassLoader(new URL[0], old)) {
			Thread.currentThread().setContextClassLoader(loader);
			ClassLoadUtil.loadJar(jar);
			Assert.assertEquals("hello", Class.forName("demo.Hello", true, loader).getDeclaredConstructor().newInstance().toString());
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		// the application class loader, which is no URLClassLoader
		try {
			Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
			ClassLoadUtil.loadJar(jar);
			// The context loader is read again because loadJar may have set a different one for
			// this case.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Assert.assertEquals("hello", Class.forName("demo.Hello", true, loader).getDeclaredConstructor().newInstance().toString());
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}
}
