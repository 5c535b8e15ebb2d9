/*
 * Packs a directory tree into a tar or gzip-compressed tar, and unpacks such an archive into an
 * empty directory, reporting progress as a percentage through an optional ProgressObserver. The
 * File-based tar overload checks paths and the suffix, then passes an open file stream to the
 * stream overload. That overload counts every file and directory with getTotalFileNum, then writes
 * them in the same depth-first order through pack and packFile. unTar reads the archive twice:
 * once only to count entries, then again through unPack to write them, so the last entry reports
 * 100.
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
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

public class TarUtil {

  /**
   * Suffixes are matched case-insensitively against the archive name: doZip=true needs ".tar.gz"
   * and doZip=false needs ".tar", so "a.tar.gz" is rejected when doZip is false.
   */
  private static String GZIP_SUFFIX=".tar.gz";
  private static String TAR_SUFFIX=".tar";
  
  /**
   * tar文件夹
   * 
   * @param sourceDir
   *          源文件夹
   * @param tarFile
   *          打包文件
   * @param doZip
   *          是否压缩
   * @param observer
   * @throws Exception
   */
  public static void tar(File sourceDir, File tarFile, boolean doZip, ProgressObserver observer) throws Exception {
    if (!sourceDir.exists()) {
      throw new Exception(sourceDir.getAbsolutePath() + " not exists");
    }

    if (!tarFile.getParentFile().exists()) {
      throw new Exception(tarFile.getParent() + " not exists");
    }
    
    if(doZip){
      if(!tarFile.getName().toLowerCase().endsWith(GZIP_SUFFIX)){
        throw new Exception(tarFile.getName() + ",doZip=true,需要传入文件格式为"+GZIP_SUFFIX);
      }
    }else{
      if(!tarFile.getName().toLowerCase().endsWith(TAR_SUFFIX)){
        throw new Exception(tarFile.getName() + ",doZip=false,需要传入文件格式为"+TAR_SUFFIX);
      }
    }
    
    // Refusing an existing target keeps FileOutputStream from truncating it; a failed run still
    // leaves a partial archive behind.
    if (tarFile.exists()) {
      throw new Exception(tarFile.getAbsolutePath() + " already exists");
    }

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(tarFile);
      tar(sourceDir, fos, doZip, observer);
    } finally {
      IOUtils.closeQuietly(fos);
    }
  }

  /**
   * tar文件夹
   * 
   * @param sourceDir
   *          源文件夹
   * @param tarFile
   *          打包文件
   * @param doZip
   *          是否压缩
   * @throws Exception
   */
  public static void tar(File sourceDir, File tarFile, boolean doZip) throws Exception {
    tar(sourceDir, tarFile, doZip,null);
  }
  
  /**
   * tar文件夹
   * 
   * @param sourceDir
   * @param tarOS
   * @param doZip
   * @throws Exception
   */
  public static void tar(File sourceDir, OutputStream tarOS, boolean doZip) throws Exception {
    tar(sourceDir, tarOS, doZip,null);
  }

  /**
   * tar文件夹
   * 
   * @param sourceDir
   * @param tarOS
   * @param doZip
   * @param observer
   * @throws Exception
   */
  public static void tar(File sourceDir, OutputStream tarOS, boolean doZip, ProgressObserver observer) throws Exception {

    if (!sourceDir.exists()) {
      throw new FileNotFoundException(sourceDir.getAbsolutePath());
    }

    TarArchiveOutputStream tos = null;
    BufferedOutputStream bos = null;
    GZIPOutputStream gos = null;
    try {
      // Without compression the tar writer sits directly on the caller's stream; with it, bytes
      // pass tar, then gzip, then buffer, then the caller's stream.
      if (!doZip) {
        tos = new TarArchiveOutputStream(tarOS);
      } else {
        bos = new BufferedOutputStream(tarOS);
        gos = new GZIPOutputStream(bos);
        tos = new TarArchiveOutputStream(gos);
      }

      // 解决文件名太长的问题
      tos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);

      String rootPath = sourceDir.getAbsolutePath();
      // total counts sourceDir itself plus every descendant, which equals the number of pack
      // calls. A folder holding two files gives 3, so progress reports 33, 66 and 100.
      int total = getTotalFileNum(sourceDir, 0);
      int progress = 0;
      pack(tos, sourceDir, rootPath, observer, total, progress);
    } finally {
      // The tar stream is closed first so its end-of-archive records pass through gzip before the
      // inner streams close.
      IOUtils.closeQuietly(tos);
      IOUtils.closeQuietly(bos);
      IOUtils.closeQuietly(gos);
    }
  }

  /**
   * 解压文件到文件夹
   * 
   * @param compressFile
   * @param tarDir
   * @param doZip
   * @param observer
   * @throws Exception
   */
  public static void unTar(File compressFile, File tarDir, boolean doZip, ProgressObserver observer) throws Exception {

    if (!compressFile.exists()) {
      throw new Exception(compressFile.getAbsolutePath() + " not exist");
    }

    if (!tarDir.exists()) {
      throw new Exception(tarDir.getAbsolutePath() + " not exist");
    }

    if (!tarDir.isDirectory()) {
      throw new Exception(tarDir.getAbsolutePath() + " need a directory");
    }
    
    if(doZip){
      if(!compressFile.getName().toLowerCase().endsWith(GZIP_SUFFIX)){
        throw new Exception(compressFile.getName() + ",doZip=true,需要传入文件格式为"+GZIP_SUFFIX);
      }
    }else{
      if(!compressFile.getName().toLowerCase().endsWith(TAR_SUFFIX)){
        throw new Exception(compressFile.getName() + ",doZip=false,需要传入文件格式为"+TAR_SUFFIX);
      }
    }
    
    if (!tarDir.exists()) {
      throw new Exception(tarDir.getAbsolutePath() + "解压目录不存在");
    }
    
    if (!tarDir.isDirectory()) {
      throw new Exception(tarDir.getAbsolutePath() + " need a directory");
    }
    
    // Together with the per-entry existence check in unPack, an empty target means extraction
    // never overwrites a file already there.
    if(tarDir.list().length>0){
      throw new Exception(tarDir.getAbsolutePath() + ":解压目录不为空");
    }
    

    TarArchiveInputStream tais = null;
    GZIPInputStream gis = null;
    BufferedInputStream bis = null;
    InputStream compressIS = null;

    // The first pass only counts entries so unPack can turn its running count into a percentage.
    // The streams are then reopened because a tar stream cannot be rewound.
    int total = 0;
    try {
      compressIS = new FileInputStream(compressFile);

      if (!doZip) {
        tais = new TarArchiveInputStream(compressIS);
      } else {
        bis = new BufferedInputStream(compressIS);
        gis = new GZIPInputStream(bis);

        tais = new TarArchiveInputStream(gis);
      }

      while ((tais.getNextTarEntry()) != null) {
        total++;
      }
    } finally {

      IOUtils.closeQuietly(tais);
      IOUtils.closeQuietly(gis);
      IOUtils.closeQuietly(bis);
      IOUtils.closeQuietly(compressIS);
    }

    try {

      compressIS = new FileInputStream(compressFile);

      if (!doZip) {
        tais = new TarArchiveInputStream(compressIS);
      } else {
        bis = new BufferedInputStream(compressIS);
        gis = new GZIPInputStream(bis);

        tais = new TarArchiveInputStream(gis);
      }

      unPack(tais, tarDir, observer, total);
    } finally {
      IOUtils.closeQuietly(tais);
      IOUtils.closeQuietly(gis);
      IOUtils.closeQuietly(bis);
      IOUtils.closeQuietly(compressIS);
    }
  }

  /**
   * 解压文件到文件夹
   * 
   * @param compressFile
   * @param tarDir
   * @param doZip
   * @throws Exception
   */
  public static void unTar(File compressFile, File tarDir, boolean doZip)  throws Exception{
    unTar(compressFile, tarDir, doZip,null);
  }

  /**
   * Writes each entry under tarDir in archive order and reports progress once per entry against
   * the total from the first pass.
   */
  private static void unPack(TarArchiveInputStream tais, File tarDir, ProgressObserver observer, int total) throws Exception {
    TarArchiveEntry tae = null;

    int progress = 0;
    while ((tae = tais.getNextTarEntry()) != null) {

      // The entry path is canonicalised before anything is written. A name such as "../x" resolves
      // outside tarDir and aborts. So does a name that resolves to tarDir itself, since the prefix
      // must be tarDir plus a separator.
      File dirFile = new File(tarDir, tae.getName());

      // 防止条目名称指向解压目录之外
      if (!dirFile.getCanonicalPath().startsWith(tarDir.getCanonicalPath() + File.separator)) {
        throw new Exception(dirFile.getAbsolutePath() + " is outside the target directory");
      }
      
      // An archive holding the same path twice fails here on the second occurrence.
      if(dirFile.exists()){
        throw new Exception(dirFile.getAbsolutePath() + ":解压后文件与目录中已有文件名称冲突");
      }
      
      if (tae.isDirectory()) {
        FileUtils.forceMkdir(dirFile);
      } else {
        FileOutputStream fos = null;
        try {
          // Parent folders are created because an archive may list a file before its folder's
          // entry, or without one.
          FileUtils.forceMkdirParent(dirFile);
          dirFile.createNewFile();
          fos = new FileOutputStream(dirFile);
          // The tar stream stops at the end of the current entry, so this copies only this entry's
          // bytes.
          IOUtils.copy(tais, fos);
        } finally {
          IOUtils.closeQuietly(fos);
        }
      }

      progress = progress + 1;
      updateProgress(observer, total, progress, dirFile.getAbsolutePath());
    }
  }

  /**
   * Integer division rounds down, so 2 of 3 gives 66. Nothing is reported when observer is null.
   */
  private static void updateProgress(ProgressObserver observer, int total, int progress, String info) {
    if (observer != null) {
      observer.update(progress * 100 / total, info);
    }
  }

  /**
   * num is the running count threaded through the recursion. A directory whose listFiles returns
   * null counts only itself.
   */
  private static int getTotalFileNum(File file, int num) {
    int total = num;

    total = total + 1;

    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null && files.length > 0) {
        for (File f : files) {
          total = getTotalFileNum(f, total);
        }
      }
    }

    return total;
  }

  /**
   * Writes file before its children, depth-first, and returns the updated count so the next
   * sibling continues from it.
   */
  private static int pack(TarArchiveOutputStream tos, File file, String rootPath, ProgressObserver observer, int total, int progress) throws IOException {
    int num = progress;

    num = num + 1;

    packFile(tos, file, rootPath);
    updateProgress(observer, total, num, file.getAbsolutePath());

    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null && files.length > 0) {
        for (File f : files) {
          num = pack(tos, f, rootPath, observer, total, num);
        }
      }
    }

    return num;
  }

  private static void packFile(TarArchiveOutputStream tos, File file, String rootPath) throws IOException {

    InputStream is = null;
    try {
      TarArchiveEntry entry = new TarArchiveEntry(file);


      // The root entry keeps its own name, e.g. "hhfm". Every other entry is named by its absolute
      // path with rootPath and a separator removed, so rootPath/sub/a.txt becomes sub/a.txt with
      // no root-folder prefix.
      if (file.getAbsolutePath().equals(rootPath)) {
        entry.setName(file.getName());
      } else {
        rootPath = rootPath + File.separator;
        entry.setName(file.getAbsolutePath().replace(rootPath, ""));
      }

      tos.putArchiveEntry(entry);

      if (!file.isDirectory()) {
        is = new BufferedInputStream(new FileInputStream(file));
        IOUtils.copy(is, tos);
      }

      tos.flush();
      // Closing the entry pads its data to the tar record size before the next entry can be added.
      tos.closeArchiveEntry();
    } finally {
      IOUtils.closeQuietly(is);
    }
  }
  
  /**
   * Packs a folder into a .tar.gz, then unpacks it into another folder and prints each progress
   * update. The archive must not exist yet, and the extraction folder must exist and be empty.
   */
  public static void main(String[] args) {
    ProgressObserver progress = new ProgressObserver() {
      
      @Override
      public void update(int progress, String info) {
        System.out.println("progress "+progress+"% handle "+info);
      }
    };
    try {
      TarUtil.tar(new File("C:\\demo\\tmp\\hhfm"), new File("C:\\demo\\tmp\\hhtm.tar.gz"), true,progress);
      TarUtil.unTar(new File("C:\\demo\\tmp\\hhtm.tar.gz"), new File("C:\\demo\\tmp\\xx"), true,progress);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
