/*
 * Tests ByteChannelUtil's typed writes and reads through a buffer smaller than some values, a read
 * past the end of the channel, and a copy limited by length.
 */
package com.hh.frame.common.util;

import java.io.EOFException;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteChannelUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writeThenReadThroughSmallBuffer() throws Exception {
		File f = tmp.newFile();
		byte[] bytes = "0123456789abcdef".getBytes("UTF-8");
		try (FileChannel ch = FileChannel.open(f.toPath(), StandardOpenOption.WRITE)) {
			// A 5-byte buffer is smaller than a long and than the 16-byte array, so writes must
			// drain it partway and reads must refill it in the middle of a value.
			ByteBuffer buf = ByteBuffer.allocate(5);
			ByteChannelUtil.write(ch, buf, (byte) 7);
			ByteChannelUtil.write(ch, buf, -123456789);
			ByteChannelUtil.write(ch, buf, Long.MIN_VALUE + 99);
			ByteChannelUtil.write(ch, buf, (short) -2);
			ByteChannelUtil.write(ch, buf, bytes);
			// flush is called last so that bytes still held in buf reach the file before the
			// channel closes.
			ByteChannelUtil.flush(ch, buf);
		}
		// 1 byte plus a 4-byte int, an 8-byte long, a 2-byte short and 16 raw bytes gives 31, so
		// no length prefix or padding is written.
		Assert.assertEquals(1 + 4 + 8 + 2 + 16, f.length());
		try (FileChannel ch = FileChannel.open(f.toPath(), StandardOpenOption.READ)) {
			ByteBuffer buf = ByteBuffer.allocate(5);
			Assert.assertEquals(Byte.valueOf((byte) 7), ByteChannelUtil.readByte(ch, buf));
			Assert.assertEquals(-123456789, ByteChannelUtil.readInt(ch, buf));
			Assert.assertEquals(Long.MIN_VALUE + 99, ByteChannelUtil.readLong(ch, buf));
			Assert.assertEquals((short) -2, ByteChannelUtil.readShort(ch, buf));
			Assert.assertArrayEquals(bytes, ByteChannelUtil.readBytes(ch, buf, 16));
		}
	}

	/**
	 * The timeout fails the test if a read at the end of the file keeps looping instead of
	 * throwing.
	 */
	@Test(timeout = 10000)
	public void readPastEndThrows() throws Exception {
		File f = tmp.newFile();
		FileUtils.writeByteArrayToFile(f, new byte[] { 1, 2 });
		try (FileChannel ch = FileChannel.open(f.toPath(), StandardOpenOption.READ)) {
			// The file has only 2 of the 4 bytes the int needs, so readInt must throw
			// EOFException.
			ByteChannelUtil.readInt(ch, ByteBuffer.allocate(8));
			Assert.fail("read 4 bytes from a 2-byte file");
		} catch (EOFException e) {
			// the channel ended before the value was complete
		}
	}

	@Test
	public void copyGivenLength() throws Exception {
		File src = tmp.newFile();
		File des = tmp.newFile();
		FileUtils.writeStringToFile(src, "0123456789abcdefghij", "UTF-8");
		// With len 3, less than one 8-byte buffer is copied. With len 13, one full buffer and then
		// 5 more bytes are copied, so the copy must stop in the middle of a buffer.
		for (long len : new long[] { 3, 13 }) {
			// TRUNCATE_EXISTING clears the 3-byte result before the 13-byte run.
			try (FileChannel in = FileChannel.open(src.toPath(), StandardOpenOption.READ);
					FileChannel out = FileChannel.open(des.toPath(), StandardOpenOption.WRITE,
							StandardOpenOption.TRUNCATE_EXISTING)) {
				ByteChannelUtil.copy(in, out, ByteBuffer.allocate(8), len);
			}
			Assert.assertEquals("0123456789abc".substring(0, (int) len), FileUtils.readFileToString(des, "UTF-8"));
		}
	}
}
