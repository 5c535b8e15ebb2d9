/*
 * Checks the LOB helpers. OscarLobUtil stores one segment of a file in a bytea column and writes
 * it back to a file at an offset. RafInputStream reads a bounded range of a file. LobDbRead writes
 * a stream and then a reader into one file, advancing a shared position between writes. Source
 * data comes from a seeded Random, so each run uses the same bytes.
 */
package com.hh.frame.common.util.db.lob;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.UpdateUtil;
import com.hh.frame.test.FrameTestUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Seed 7 makes the bytes the same on every run, so a failure can be repeated.
	 */
	private File randomFile(int size) throws Exception {
		byte[] bytes = new byte[size];
		new Random(7).nextBytes(bytes);
		File f = tmp.newFile();
		FileUtils.writeByteArrayToFile(f, bytes);
		return f;
	}

	@Test
	public void oscarBlobSegmentRoundTrip() throws Exception {
		// From the 100000-byte source, setBlob is given offset 1000 and length 40000, so the
		// stored value should be bytes 1000 to 41000. The returned stream stays open until
		// executeUpdate has run.
		File src = randomFile(100000);
		File out = tmp.newFile();
		try (Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.oscar))) {
			UpdateUtil.executeUpdate(conn, "drop table if exists lob_t");
			UpdateUtil.executeUpdate(conn, "create table lob_t(id int, data bytea)");
			try (PreparedStatement ps = conn.prepareStatement("insert into lob_t values(1, ?)")) {
				try (InputStream is = OscarLobUtil.setBlob(ps, 1, src.getPath(), 1000, 40000)) {
					ps.executeUpdate();
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("select data from lob_t where id=1");
					ResultSet rs = ps.executeQuery()) {
				Assert.assertTrue(rs.next());
				// getBytea2File is given offset 500 and should return the 40000 bytes it wrote.
				// The output file therefore grows to 40500 bytes, and only bytes 500 to 40500 are
				// compared.
				Assert.assertEquals(40000, OscarLobUtil.getBytea2File(rs, 1, out, 500));
			}
			// The table is dropped here, and also with "if exists" before creation, so a failed
			// earlier run does not break the next one.
			UpdateUtil.executeUpdate(conn, "drop table lob_t");
		}
		byte[] srcBytes = FileUtils.readFileToByteArray(src);
		byte[] outBytes = FileUtils.readFileToByteArray(out);
		Assert.assertEquals(40500, outBytes.length);
		Assert.assertArrayEquals(Arrays.copyOfRange(srcBytes, 1000, 41000), Arrays.copyOfRange(outBytes, 500, 40500));
	}

	@Test
	public void rafInputStreamReadsExactlyItsLength() throws Exception {
		File src = randomFile(80000);
		// With offset 3 and length 40000, the stream must stop after 40000 bytes even though the
		// file holds 80000, giving source bytes 3 to 40003.
		try (RafInputStream is = new RafInputStream(src, 3, 40000)) {
			byte[] read = IOUtils.toByteArray(is);
			Assert.assertArrayEquals(Arrays.copyOfRange(FileUtils.readFileToByteArray(src), 3, 40003), read);
		}
	}

	@Test
	public void writeStreamAndReaderAtOffset() throws Exception {
		// The sub directory does not exist yet, so LobDbRead is expected to create it.
		File out = new File(tmp.getRoot(), "sub/lob.bin");
		byte[] bytes = "0123456789".getBytes("UTF-8");
		String text = StringUtils.repeat("汉字abc", 6000);
		// Writing starts at position 4: the 10 bytes move curPos to 14. A null stream returns -1,
		// and the reader's text is then expected in two pieces.
		LobDbRead read = new LobDbRead(out, 4);
		Assert.assertEquals(Long.valueOf(10), read.writeStream2File(new ByteArrayInputStream(bytes)));
		Assert.assertEquals(14, read.getCurPos());
		Assert.assertEquals(Long.valueOf(-1), read.writeStream2File(null));
		int times = read.reader2File(new StringReader(text));
		read.close();
		Assert.assertEquals(2, times);

		// The bytes are read back at 4 to 14, then each piece in DataOutput's UTF form, in order.
		// Ending with the pointer at the file's length shows nothing else was written, and that
		// the null write did not move the position.
		try (RandomAccessFile raf = new RandomAccessFile(out, "r")) {
			byte[] head = new byte[10];
			raf.seek(4);
			raf.readFully(head);
			Assert.assertArrayEquals(bytes, head);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < times; i++) {
				sb.append(raf.readUTF());
			}
			Assert.assertEquals(text, sb.toString());
			Assert.assertEquals(raf.length(), raf.getFilePointer());
		}
	}
}
