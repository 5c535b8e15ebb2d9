/*
 * Checks that JarUtil can pack a directory into a jar and unpack it both from a File and from an
 * InputStream with the same result. It also checks that an entry whose name leads out of the
 * target directory makes both unpack paths throw an IOException, without writing the file.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws IOException {
		return FileUtils.readFileToString(f, "UTF-8");
	}

	@Test
	public void jarThenUnJar() throws Exception {
		File src = tmp.newFolder("src");
		// The trailing blank line ends the manifest's main section, and the Main-Class line is
		// what the unpacked copy is checked for.
		FileUtils.writeStringToFile(new File(src, "META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nMain-Class: demo.Main\n\n",
				"UTF-8");
		FileUtils.writeStringToFile(new File(src, "a/b.txt"), "hi", "UTF-8");
		File jar = new File(tmp.getRoot(), "t.jar");
		JarUtil.jar(src, jar);

		File fromFile = new File(tmp.getRoot(), "out1");
		JarUtil.unJar(jar, fromFile);
		File fromStream = new File(tmp.getRoot(), "out2");
		JarUtil.unJar(new FileInputStream(jar), fromStream);
		// Both unpack paths must produce identical content.
		for (File out : new File[] { fromFile, fromStream }) {
			Assert.assertEquals("hi", read(new File(out, "a/b.txt")));
			Assert.assertTrue(read(new File(out, "META-INF/MANIFEST.MF")).contains("Main-Class: demo.Main"));
		}
	}

	@Test
	public void entryOutsideTargetThrows() throws Exception {
		File jar = new File(tmp.getRoot(), "evil.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// "../evil.txt" resolves to the parent of the target, which is the temporary root.
			out.putNextEntry(new JarEntry("../evil.txt"));
			out.write(1);
			out.closeEntry();
		}
		File target = new File(tmp.getRoot(), "out");
		// Pass 0 unpacks from the File and pass 1 from a stream, so both overloads are held to the
		// same rule.
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) {
					JarUtil.unJar(jar, target);
				} else {
					JarUtil.unJar(new FileInputStream(jar), target);
				}
				Assert.fail("entry outside the target directory");
			} catch (IOException e) {
				// The check looks in the temporary root, where the ../ entry would have landed, so
				// it shows that nothing was written before the exception.
				Assert.assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
			}
		}
	}
}
