/*
 * Extracts jar archives into a directory, either from a file on disk or from a stream, and packs a
 * directory tree back into a jar. Both extraction paths pass every entry name through entryFile,
 * which resolves it under the target directory and refuses names that land outside it. They then
 * create any missing parent directories and copy the bytes through an 8 KB buffer that is reused
 * across entries. Packing walks the tree recursively and names entries relative to the given root,
 * writing a directory entry that ends in a slash before that directory's children.
 */
package com.hh.frame.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class JarUtil {
	/**
	 * 缓存长度
	 */
	private static final int CACHE_SIZE = 8192;

	/**
	 * 解压jar文件
	 * @param jar  jar文件
	 * @param desDir 存放目录
	 * @throws Exception
	 */
	public static void unJar(File jar, File desDir) throws Exception {
		if (!jar.exists()) {
			throw new FileNotFoundException(jar.getAbsolutePath() + " 不存在");
		}
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(jar);
			Enumeration<JarEntry> jarEntrys = jarFile.entries();

			if (!desDir.exists()) {
				desDir.mkdirs();
			}
			byte[] bytes = new byte[CACHE_SIZE];

			while (jarEntrys.hasMoreElements()) {
				ZipEntry entryTemp = jarEntrys.nextElement();
				// The entry is resolved and checked before anything is created for it, so an
				// escaping name aborts the whole extraction with IOException; entries written
				// before it stay on disk.
				File desTemp = entryFile(desDir, entryTemp.getName());
				if (entryTemp.isDirectory()) {
					if (!desTemp.exists()) {
						desTemp.mkdirs();
					}
					continue;
				}

				// A jar need not list a directory entry before the files inside it, so the parent
				// is created here on demand.
				File desTempParent = desTemp.getParentFile();
				if (!desTempParent.exists()) {
					desTempParent.mkdirs();
				}
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
					in = new BufferedInputStream(jarFile.getInputStream(entryTemp));
					out = new BufferedOutputStream(new FileOutputStream(desTemp));

					// Copies until read returns -1, writing only len bytes each time so that the
					// last partial chunk is not padded.
					for (int len = in.read(bytes, 0, bytes.length); len != -1; len = in.read(bytes, 0, bytes.length)) {
						out.write(bytes, 0, len);
					}
					out.flush();
				} finally {
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(out);
				}
			}
		} finally {
			IOUtils.closeQuietly(jarFile);
		}
	}

	/**
	 * 解压jar输入流
	 * @param is 流
	 * @param desDir 目录
	 * @throws Exception
	 */
	public static void unJar(InputStream is, File desDir) throws Exception {
		JarInputStream jarIn = null;
		try {
			// Closing jarIn in the finally block also closes the caller's stream.
			jarIn = new JarInputStream(new BufferedInputStream(is));

			if (!desDir.exists()) {
				desDir.mkdirs();
			}
			byte[] bytes = new byte[CACHE_SIZE];

			while (true) {
				ZipEntry entry = jarIn.getNextJarEntry();
				if (null == entry) {
					break;
				}
				File desTemp = entryFile(desDir, entry.getName());
				if (entry.isDirectory()) { // 若为目录
					if (!desTemp.exists()) {
						desTemp.mkdirs();
					}
				} else { // 解压文件
					BufferedOutputStream out = null;
					if (!desTemp.getParentFile().exists()) {
						desTemp.getParentFile().mkdirs();
					}
					try {
						out = new BufferedOutputStream(new FileOutputStream(desTemp));

						for (int len = jarIn.read(bytes, 0, bytes.length); len != -1; len = jarIn.read(bytes, 0,
								bytes.length)) {
							out.write(bytes, 0, len);
						}
						out.flush();
					} finally {
						IOUtils.closeQuietly(out);
					}
				}
				jarIn.closeEntry();
			}
			//将Manifest 写入到 /META-INF/MANIFEST.MF 文件中
			Manifest manifest = jarIn.getManifest();
			// JarInputStream reads the manifest itself and does not hand it out as an entry, so
			// without this step the extracted tree would lack META-INF/MANIFEST.MF. Manifest.write
			// re-serializes the manifest rather than copying its original bytes.
			if (manifest != null) {
				BufferedOutputStream out = null;
				try {
					File manifestFile = new File(desDir.getAbsoluteFile()
							+ File.separator + "META-INF/MANIFEST.MF");
					if (!manifestFile.getParentFile().exists()) {
						manifestFile.getParentFile().mkdirs();
					}
					out = new BufferedOutputStream(new FileOutputStream(manifestFile));
					manifest.write(out);
				} finally {
					IOUtils.closeQuietly(out);
				}
			}
		} finally {
			IOUtils.closeQuietly(jarIn);
		}
	}

	/**
	 * Builds desDir/name and compares canonical paths: the result must equal desDir or lie beneath
	 * it. The separator is appended to the prefix so that a sibling such as /out2 does not pass
	 * for /out. Example: with desDir /out, the name ../etc/x resolves to /etc/x and throws
	 * IOException, while a/b.txt resolves to /out/a/b.txt and its non-canonical File is returned.
	 */
	private static File entryFile(File desDir, String name) throws IOException {
		File base = desDir.getAbsoluteFile();
		File target = new File(base + File.separator + name);
		String basePath = base.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException(name + " 超出目标目录 " + basePath);
		}
		return target;
	}

	/**
	 * 将文件夹打包jar的方法
	 * 
	 * @param src
	 *            文件夹
	 * @param destJar
	 *            jar文件
	 */
	public static void jar(File src, File destJar) throws Exception {
		JarOutputStream jarOut = null;
		// 源不存在时不创建或覆盖目标jar
		if (!src.exists()) {
			throw new FileNotFoundException(src.getAbsolutePath() + " 不存在");
		}
		try {
			jarOut = new JarOutputStream(new BufferedOutputStream(new FileOutputStream(destJar)));
			recursiveJar(jarOut, src, "");

			jarOut.flush();
			// finish writes the central directory; without it the archive cannot be read even
			// though the entry data is present.
			jarOut.finish();
		} finally {
			IOUtils.closeQuietly(jarOut);
		}
	}

	/**
	 * basePath is the path relative to the packed root, joined with '/'. The root directory is
	 * called with an empty basePath, so it gets no entry of its own and its children are named
	 * directly: root/a/b.txt becomes the entries a/ and a/b.txt. When src is a single file, the
	 * blank basePath falls back to the file's name.
	 */
	private static void recursiveJar(JarOutputStream jarOut, File file, String basePath) throws Exception {
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			if (StringUtils.isNotBlank(basePath)) {
				jarOut.putNextEntry(new JarEntry(basePath + "/"));
				jarOut.closeEntry();
			}

			basePath = basePath.length() == 0 ? "" : basePath + "/";

			for (int i = 0; i < files.length; i++) {
				recursiveJar(jarOut, files[i], basePath + files[i].getName());
			}
		} else {
			byte[] bytes = new byte[CACHE_SIZE];
			if (StringUtils.isBlank(basePath)) {
				basePath = file.getName();
			}
			jarOut.putNextEntry(new JarEntry(basePath));

			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				for (int len = bis.read(bytes, 0, bytes.length); len != -1; len = bis.read(bytes, 0, bytes.length)) {
					jarOut.write(bytes, 0, len);
				}
			} finally {
				// closeEntry sits in finally so the entry is closed even when reading the file
				// fails; the exception still propagates.
				jarOut.closeEntry();
				IOUtils.closeQuietly(bis);
			}
		}
	}

	/**
	 * Runs both extraction overloads on one jar into separate directories, then packs the first
	 * output into a new jar.
	 */
	public static void main(String[] args) throws Exception {
		File jarFile =new File("hh_frame_2020/dist/common/hh-common-2.0.jar");
		File destDir =new File("d:\\temp\\common");
		
		unJar(jarFile, destDir);
		unJar(new FileInputStream(jarFile), new File("d:\\temp\\common123"));
		jar(new File("d:\\temp\\common"), new File("d:\\temp\\1.jar"));
	}
}
