/*
 * Tests that TarUtil, with and without gzip, and ZipUtil pack a small tree and unpack it
 * unchanged. The tree holds a nested file and an empty folder. It also checks that progress ends
 * at 100 and that unsuitable file names or existing targets make the calls throw.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** TarUtil and ZipUtil round trips. */
public class ArchiveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds src with a.txt, d/b.txt and an empty folder; writeStringToFile creates the d folder
	 * itself.
	 */
	private File tree() throws Exception {
		File src = tmp.newFolder("src");
		FileUtils.writeStringToFile(new File(src, "a.txt"), "a", "UTF-8");
		FileUtils.writeStringToFile(new File(src, "d/b.txt"), "bb", "UTF-8");
		new File(src, "empty").mkdir();
		return src;
	}

	private static void assertTree(File root) throws Exception {
		Assert.assertEquals("a", FileUtils.readFileToString(new File(root, "a.txt"), "UTF-8"));
		Assert.assertEquals("bb", FileUtils.readFileToString(new File(root, "d/b.txt"), "UTF-8"));
		Assert.assertTrue(new File(root, "empty").isDirectory());
	}

	/**
	 * Passes only if call throws an exception of the given type. Assert.fail throws
	 * AssertionError, which is an Error, so it escapes the catch and fails the test when nothing
	 * is thrown.
	 */
	private static void assertThrows(Class<? extends Exception> type, Callable call) {
		try {
			call.run();
			Assert.fail("expected " + type.getSimpleName());
		} catch (Exception e) {
			Assert.assertTrue(e.toString(), type.isInstance(e));
		}
	}

	/**
	 * Like Runnable, but it may throw checked exceptions, so archive calls fit in lambdas.
	 */
	interface Callable {
		void run() throws Exception;
	}

	@Test
	public void tarRoundTrips() throws Exception {
		File src = tree();
		for (boolean doZip : new boolean[] { false, true }) {
			// The first pass writes a plain t.tar and the second a gzipped t.tar.gz.
			File tar = new File(tmp.getRoot(), doZip ? "t.tar.gz" : "t.tar");
			List<Integer> packed = new ArrayList<>();
			TarUtil.tar(src, tar, doZip, (p, info) -> packed.add(p));
			// Only the last progress value is checked, and it must be 100.
			Assert.assertEquals(100, (int) packed.get(packed.size() - 1));
			File out = tmp.newFolder();
			List<Integer> unpacked = new ArrayList<>();
			TarUtil.unTar(tar, out, doZip, (p, info) -> unpacked.add(p));
			Assert.assertEquals(100, (int) unpacked.get(unpacked.size() - 1));
			assertTree(out);

			// Packing onto an existing archive, or unpacking into the folder already filled, must
			// throw.
			assertThrows(Exception.class, () -> TarUtil.tar(src, tar, doZip));
			assertThrows(Exception.class, () -> TarUtil.unTar(tar, out, doZip));
		}
		// Asking for a gzipped tar with a .zip name must throw.
		assertThrows(Exception.class, () -> TarUtil.tar(src, new File(tmp.getRoot(), "t.zip"), true));
	}

	@Test
	public void zipRoundTrip() throws Exception {
		File src = tree();
		File zip = new File(tmp.getRoot(), "t.zip");
		List<Integer> packed = new ArrayList<>();
		ZipUtil.doZip(src.getPath(), zip.getPath(), (p, info) -> packed.add(p));
		Assert.assertEquals(100, (int) packed.get(packed.size() - 1));
		File out = tmp.newFolder();
		List<Integer> unpacked = new ArrayList<>();
		ZipUtil.unZip(zip.getPath(), out.getPath(), (p, info) -> unpacked.add(p));
		Assert.assertEquals(100, (int) unpacked.get(unpacked.size() - 1));
		assertTree(out);

		// unZip into the folder that already holds the unpacked files throws
		// FileAlreadyExistsException instead of overwriting them.
		assertThrows(FileAlreadyExistsException.class, () -> ZipUtil.unZip(zip.getPath(), out.getPath()));
		// doZip must throw for a .tar target. unZip must throw for a .jar archive, even though its
		// bytes are a valid zip copied from t.zip.
		assertThrows(Exception.class, () -> ZipUtil.doZip(src.getPath(), new File(tmp.getRoot(), "t.tar").getPath()));
		File renamed = new File(tmp.getRoot(), "t.jar");
		FileUtils.copyFile(zip, renamed);
		assertThrows(Exception.class, () -> ZipUtil.unZip(renamed.getPath(), tmp.newFolder().getPath()));

		// file entries in folders that have no entries of their own
		File noDirs = new File(tmp.getRoot(), "nodirs.zip");
		// The archive is written by hand with only a file entry, so unZip has to create d and d/e
		// itself.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(noDirs))) {
			zos.putNextEntry(new ZipEntry("d/e/c.txt"));
			zos.write('c');
			zos.closeEntry();
		}
		File noDirsOut = tmp.newFolder();
		ZipUtil.unZip(noDirs.getPath(), noDirsOut.getPath());
		Assert.assertEquals("c", FileUtils.readFileToString(new File(noDirsOut, "d/e/c.txt"), "UTF-8"));
	}
}
