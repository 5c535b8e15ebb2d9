/*
 * Packs a file or directory tree into a zip archive, and unpacks a zip archive into an empty
 * directory, using Commons Compress streams, with optional progress reporting. Zipping walks the
 * source with Files.walkFileTree and writes one entry per directory and file, named relative to
 * the source root. Unzipping reads entries in order, rejects any entry whose resolved path leaves
 * the destination, and creates the directories and files. The nested helper holds an expected item
 * count, set before work starts, and turns each processed item into a percentage for the observer.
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
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ZipUtil {
	/**
	 * The zip and unzip checks compare this suffix against the lowercased name, so ".ZIP" also
	 * passes.
	 */
	private static String ZIP_SUFFIX=".zip";
	
	/**
	 * 将文件压缩
	 * @param srcDir 源目录或文件
	 * @param targetFileName 目标文件名
	 * @throws IOException 
	 */
	public static void doZip(String srcDir,String targetFileName,
			ProgressObserver listener)throws IOException{
		// The suffix check ignores case here, as in unZip.
		if (!targetFileName.toLowerCase().endsWith(ZIP_SUFFIX)) throw new FileNotFoundException(ZIP_SUFFIX+",targetFileName参数错误,需要传入文件名称格式为"+ZIP_SUFFIX);
		// The inner overload closes the buffered stream that wraps targetOut, which closes
		// targetOut too, so the close here has no further effect.
		try (OutputStream targetOut = new FileOutputStream(targetFileName)) {
			doZip(srcDir, targetOut, listener);
		}
	}
	
	/**
	 * 将文件压缩
	 * @param srcDir 源目录或文件
	 * @param targetFileName 目标文件名
	 * @throws IOException 
	 */
	public static void doZip(String srcDir,String targetFileName)throws IOException{
		doZip(srcDir, targetFileName, null);
	}
	
	/**
	 * 将文件压缩
	 * @param srcDir 源目录或文件
	 * @param targetOut 目标流
	 * @throws IOException 
	 */
	public static void doZip(String srcDir,OutputStream targetOut)throws IOException{
		doZip(srcDir, targetOut, null);
	}
	
	/**
	 * 将文件压缩
	 * @param srcDir 源目录或文件
	 * @param targetOut 目标流
	 * @throws IOException 
	 */
	public static void doZip(String srcDir,OutputStream targetOut,ProgressObserver listener)throws IOException{
		// A missing source fails here, before any byte is written to targetOut.
		if (!new File(srcDir).exists()) throw new FileNotFoundException(srcDir);
		ProgressHelper progress=new ProgressHelper(listener);
		// The count includes the root itself plus every file and directory below it, matching one
		// updateProgress per visit. For example, a directory holding two files gives a total of 3.
		progress.setTotalFileNumFromSrc(srcDir);
		try( BufferedOutputStream bos=new BufferedOutputStream(targetOut);
				ArchiveOutputStream out=new ZipArchiveOutputStream(bos);){
				Path start=Paths.get(srcDir);
				Files.walkFileTree(start, new SimpleFileVisitor<Path>(){
					@Override
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
						// When dir is the start directory, the relative name is empty.
						ArchiveEntry entry=new ZipArchiveEntry(dir.toFile(),start.relativize(dir).toString());
						out.putArchiveEntry(entry);
						out.closeArchiveEntry();
						progress.updateProgress(dir.toFile().getAbsolutePath());
						return super.preVisitDirectory(dir, attrs);
					}

					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						try(InputStream input=new FileInputStream(file.toFile())){
							String entryName=start.relativize(file).toString();
							// When srcDir is a single file, relativizing it against itself yields
							// an empty name, so the file's own name is used. For srcDir "a/b.txt"
							// the entry is "b.txt".
							if (StringUtils.isBlank(entryName)) entryName=file.toFile().getName();
							ArchiveEntry entry=new ZipArchiveEntry(file.toFile(), entryName);
							out.putArchiveEntry(entry);
							// The whole file is copied into the open entry, and closeArchiveEntry
							// must follow before the next putArchiveEntry.
							IOUtils.copy(input, out);
							out.closeArchiveEntry();
						}
						progress.updateProgress(file.toFile().getAbsolutePath());
						return super.visitFile(file, attrs);
					}
				});
		}
	}
	
	public static void unZip(String zipFileName,String destDirName,
			ProgressObserver listener)throws Exception{
		File upZipFile=new File(zipFileName);
		if (!upZipFile.exists()) throw new FileNotFoundException(zipFileName);
		// The existence check runs first, so a missing file reports FileNotFoundException even
		// without the suffix.
		if (!zipFileName.toLowerCase().endsWith(ZIP_SUFFIX)) throw new Exception("解压文件格式不正确,没有"+ZIP_SUFFIX+"后缀");
		ProgressHelper progress=new ProgressHelper(listener);
		try(InputStream zipIn=new FileInputStream(zipFileName)){
			// The first pass only counts entries and closes its stream, so extraction below opens
			// a fresh stream over the same file. This is why progress totals are only available
			// through the file-name overload.
			progress.setTotalFileNum(getUnzipFileNum(zipIn));
		}
		try(InputStream zipIn=new FileInputStream(zipFileName)){
			unZip(zipIn,destDirName,progress);
		}
	}
	
	public static void unZip(String zipFileName,String destDirName)throws Exception{
		unZip(zipFileName,destDirName,null);
	}
	
	public static void unZip(InputStream zipIn,String destDirName)throws IOException{
		unZip(zipIn,destDirName,null);
	}
	
	private static int getUnzipFileNum(InputStream zipIn)throws IOException{
		int fileNum=0;
		try(BufferedInputStream bis=new BufferedInputStream(zipIn);
				ArchiveInputStream in=new ZipArchiveInputStream(bis);){
			ArchiveEntry entry=null;
			while(Objects.nonNull(entry=in.getNextEntry())) {
				// The same canReadEntryData filter is used during extraction, so the count matches
				// the number of progress updates.
				if (in.canReadEntryData(entry)) fileNum++;
				
			}
			return fileNum;
		}
	}
	
	public static void unZip(InputStream zipIn,String destDirName,ProgressHelper progress)throws IOException{
		File destDir=new File(destDirName);
		if (!destDir.exists()) throw new FileNotFoundException(destDir.getAbsolutePath()+"解压目录不存在");
		if (!destDir.isDirectory()) throw new FileNotFoundException(destDir.getAbsolutePath()+" need a directory");
		// The destination must be empty, so extraction never overwrites existing files.
		if (destDir.listFiles().length>0) throw new FileAlreadyExistsException(destDir.getAbsolutePath()+":解压目录不为空");
		String destCanonical=destDir.getCanonicalPath();
		try(BufferedInputStream bis=new BufferedInputStream(zipIn);
			ArchiveInputStream in=new ZipArchiveInputStream(bis);){
			ArchiveEntry entry=null;
			while(Objects.nonNull(entry=in.getNextEntry())){
				if (in.canReadEntryData(entry)){
					File file=Paths.get(destDirName, entry.getName()).toFile();
					// reject entries that would resolve outside the target directory
					String fileCanonical=file.getCanonicalPath();
					// The separator is appended so that a sibling such as "/out2" does not pass as
					// lying inside "/out". An entry named "../x" resolves to the parent and is
					// rejected.
					if (!fileCanonical.equals(destCanonical)&&!fileCanonical.startsWith(destCanonical+File.separator)) {
						throw new IOException("entry outside target directory: "+entry.getName());
					}
					// progress is null when the caller is the public stream overload.
					if (progress!=null) progress.updateProgress(file.getAbsolutePath());
					if (entry.isDirectory()){
						if (!file.exists()) file.mkdirs();
					} else{
						// Parent directories are created, since an archive need not hold
						// directory entries before the files inside them.
						file.getParentFile().mkdirs();
						if (!file.exists()) file.createNewFile();
						try(OutputStream out=new FileOutputStream(file)){
							// The archive stream yields only the current entry's data, so the copy
							// stops at the end of this entry.
							IOUtils.copy(in, out);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Tracks the items processed against an expected total for one zip or unzip run, and forwards
	 * integer percentages to the optional observer.
	 */
	static class ProgressHelper{
		private int total=0;
		private int progress=0;
		private ProgressObserver observer=null;
		
		public ProgressHelper(ProgressObserver observer){
			this.observer=observer;
		}
		
		public void setTotalFileNumFromSrc(String dir){
			total=getTotalFileNum(new File(dir),0);
		}
		
		public void setTotalFileNum(int total){
			this.total=total;
		}
		
		private int getTotalFileNum(File file,int num){
			// num is the running count threaded through the recursion. Each call adds one for
			// itself, then passes the running value to each child. For example, a directory
			// holding a file and an empty subdirectory returns 3.
			int total=num+1;
			if (file.isDirectory()){
				File[] files=file.listFiles();
				if (files!=null&&files.length>0){
					for (File f:files){
						total=getTotalFileNum(f,total);
					}
				}
			}
			return total;
		}
		
		public void updateProgress(String info){
			progress++;
			// The percentage uses integer division, so the 3rd of 4 items reports 75.
			if (observer!=null) observer.update(progress*100/total,info);
		}
	}
	
	/**
	 * Sample round trip that zips a fixed directory and then extracts the archive into another
	 * directory.
	 */
	public static void main(String[] args) {
		String sourcePath="C:\\work\\tmp\\hhfm";
		String destDir="C:\\work\\tmp\\xx";
		File tarFile=new File("C:\\work\\tmp\\hhfm.zip");
		try(FileOutputStream output = new FileOutputStream(tarFile)){
			tarFile.createNewFile();
			doZip(sourcePath,output);
			// doZip has already closed output by this point, so the archive is complete on disk
			// before it is read back.
			unZip(tarFile.getAbsolutePath(),destDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
