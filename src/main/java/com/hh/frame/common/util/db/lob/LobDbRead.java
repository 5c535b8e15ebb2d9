/*
 * Copies LOB content from JDBC streams and readers into one file, starting at a caller-given
 * offset and tracking where the next write begins. The constructor opens the file read-write and
 * seeks to the offset. Each write method appends at the shared file pointer, sets curPos after its
 * loop finishes, and closes its input. Values written one after another therefore sit back to
 * back, and close releases the file once the caller is done.
 */
package com.hh.frame.common.util.db.lob;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;

public class LobDbRead {
	/**
	 * 16K chars at no more than three bytes each is 49152 bytes, which stays under the 65535-byte
	 * limit of one writeUTF record.
	 */
	private final int CLOB_BUF_SIZE = 16 * 1024;// 分步读取 CLOB的buf
	private final int BLOB_BUF_SIZE = 32 * 1024;// 分步读取 BLOB 的 buf

	protected RandomAccessFile raf;
	protected long curPos;
	protected byte[] blobBuf = new byte[BLOB_BUF_SIZE];
	protected char[] clobBuf = new char[CLOB_BUF_SIZE];

	
	/**
	 * @param file  输出文件
	 * @param offset   输出位置
	 * @throws IOException
		*/ 
	public LobDbRead(File file, long offset) throws IOException {
		this.curPos = offset;

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		raf = new RandomAccessFile(file, "rw");
		raf.seek(offset);
	}

	public void close() throws IOException {
		if (raf != null) {
			raf.close();
		}
	}
	
	public long getCurPos() {
		return curPos;
	}

	/**
	 * 适用 Blob \ Bytea
	 * 
	 * @param is
	 * @return
	 * @throws IOException
		*/
	public Long writeStream2File(InputStream is) throws IOException {
		if (is == null)
			return -1l;
		int len = 0;
		long result = 0;
		try {
			// The loop stops on 0 as well as -1, and the result counts bytes: 70000 bytes arrive
			// as two 32768-byte chunks plus 4464.
			while ((len = is.read(blobBuf, 0, BLOB_BUF_SIZE)) > 0) {
				raf.write(blobBuf, 0, len);
				result += len;
			}
			curPos = raf.getFilePointer();
		} finally {
			is.close();
		}
		return result;
	}
	/**
	 * clob 经 BufferedReader 写入文件
	 * 
	 * @param reader
	 * @return 读取次数
	 * @throws IOException 
	 */
	public int reader2File(Reader reader) throws IOException {
		if(reader==null)return -1;
		int wirteTimes=0;
		BufferedReader br=null;
		try {
			br = new BufferedReader(reader);
			int num=0;
			while ((num=br.read(clobBuf))!=-1) {
				wirteTimes++;
				// writeUTF puts a two-byte length before each chunk, so the text has to be read
				// back chunk by chunk with readUTF. The value returned is the number of chunks,
				// not characters.
				raf.writeUTF(String.valueOf(clobBuf, 0, num));
			}		
			curPos = raf.getFilePointer();
		} finally {
			br.close();
			reader.close();
		}
		return wirteTimes;
	}
	/**
	 * clob 直接读取写入文件
	 * @param reader
	 * @return 读取次数
	 * @throws IOException
	 */
	public int cirrReader2File(Reader reader) throws IOException {
		if(reader==null)return -1;
		int wirteTimes=0;
		try {
			int num=0;
			while ((num=reader.read(clobBuf))!=-1) {
				wirteTimes++;
				raf.writeUTF(String.valueOf(clobBuf, 0, num));
			}		
			curPos = raf.getFilePointer();
		} finally {
			reader.close();
			reader.close();
		}
		return wirteTimes;
	}
}
