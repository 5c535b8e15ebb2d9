/*
 * Exposes the bytes from offset to offset+length of a file as an InputStream. It refills a 32 KB
 * buffer from a read-only RandomAccessFile as bytes are consumed.
 */
package com.hh.frame.common.util.db.lob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RafInputStream extends InputStream {

	private RandomAccessFile raf;
	private long curPos = 0;
	private long offset=0;
	private long length=0;
	private byte[] buff = new byte[32*1024];
	private int bufPos = 0;


	public RafInputStream(String file, long offset,long length) throws IOException {
		this(new File(file),offset,length);
	}
	/**
	 * @param file  文件
	 * @param offset 指针sql开始读取blob的位置 
	 * @param length
	 * @throws IOException
	*/ 
	public RafInputStream(File file, long offset,long length) throws IOException {
		raf = new RandomAccessFile(file, "r");
		this.curPos = offset;
		this.offset=offset;
		this.length=length;
		raf.seek(curPos);
		// Marking the buffer as used up forces a fill on the first read.
		bufPos = buff.length;
	}

	@Override
	public int read() throws IOException {
		if (curPos == offset+length)
			return -1;
		if (buff.length == bufPos) {
			// A refill never reads past the window. With length 40000, the first fill takes 32768
			// bytes and the second takes 7232.
			if(curPos+buff.length>offset+length) {
				raf.read(buff, 0, (int)(offset+length-curPos));
			}else {
				raf.read(buff, 0, buff.length);
			}
			bufPos = 0;
		}
		bufPos++;
		curPos++;
		// Masking with 0xff returns 0 to 255, which keeps -1 free to mean the end of the window.
		return buff[bufPos - 1] & 0xff;
	}

	@Override
	public void close() throws IOException {
		buff = null;
		raf.close();
	}

}
