/*
 * Tests DirCompareUtil sorting the files of two trees into lists: only in a, only in b, the same
 * and different. It also tests progress, a name filter and a missing root.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.util.DirCompareUtil.DirDiffResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirCompareUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File dir, String name, String text) throws Exception {
		FileUtils.writeStringToFile(new File(dir, name), text, "UTF-8");
	}

	/**
	 * Names are sorted so that the checks don't depend on the order of the file listing.
	 */
	private static List<String> names(List<File> files) {
		List<String> names = new ArrayList<>();
		files.forEach(f -> names.add(f.getName()));
		Collections.sort(names);
		return names;
	}

	@Test
	public void compareTrees() throws Exception {
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("b");
		write(a, "same.txt", "x");
		write(b, "same.txt", "x");
		write(a, "sub/diff.log", "1");
		write(b, "sub/diff.log", "2");
		write(a, "a.txt", "a");
		write(b, "b.txt", "b");
		List<Integer> progress = new ArrayList<>();
		// diff.log sits under sub in both trees with different content, so it lands in aDiff
		// rather than in either only list.
		DirDiffResult r = DirCompareUtil.compare(a.getPath(), b.getPath(), (p, info) -> progress.add(p), null);
		Assert.assertEquals(Collections.singletonList("a.txt"), names(r.aOnly));
		Assert.assertEquals(Collections.singletonList("b.txt"), names(r.bOnly));
		Assert.assertEquals(Collections.singletonList("same.txt"), names(r.aSame));
		// Files in bSame carry absolute paths from the b tree.
		Assert.assertEquals(new File(b, "same.txt").getAbsolutePath(), r.bSame.get(0).getPath());
		Assert.assertEquals(Collections.singletonList("diff.log"), names(r.aDiff));
		Assert.assertEquals(100, (int) progress.get(progress.size() - 1));

		// With the *.txt filter, diff.log drops out of every list, and no progress callback is
		// given.
		DirDiffResult txt = DirCompareUtil.compare(a.getPath(), b.getPath(), null, "*.txt");
		Assert.assertEquals(Collections.singletonList("same.txt"), names(txt.aSame));
		Assert.assertTrue(txt.aDiff.isEmpty());
		Assert.assertEquals(Collections.singletonList("a.txt"), names(txt.aOnly));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingRootThrows() throws Exception {
		// The second root doesn't exist, so compare throws before comparing.
		DirCompareUtil.compare(tmp.getRoot().getPath(), new File(tmp.getRoot(), "none").getPath(), null, null);
	}
}
