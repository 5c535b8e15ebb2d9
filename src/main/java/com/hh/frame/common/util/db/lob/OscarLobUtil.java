/*
 * Moves bytea and blob values between an Oscar database and a file. One method writes a column's
 * bytes at a file position; the other binds a file region as a statement's binary parameter.
 */
package com.hh.frame.common.util.db.lob;

import com.oscar.jdbc.OscarStatementV2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OscarLobUtil extends LobUtil {
	public static long getBytea2File(ResultSet rs, int index, File byteaFile,long seek) throws IOException, SQLException {
		// The whole value is loaded into memory. SQL NULL returns 0 and leaves the file untouched.
		byte[] buf=rs.getBytes(index);
		if(null==buf) {
			return 0;
		}
		RandomAccessFile raf=null;
		try {
			raf = new RandomAccessFile(byteaFile, "rw");
			if(seek<0) {seek=0;}
			raf.seek(seek);
			raf.write(buf);
			return buf.length;
		}finally {
			if(raf!=null) {
				raf.close();
			}
		}
	}
	
	public static  InputStream setBlob(PreparedStatement ps,int index,String filePath,long offset,int length) throws IOException, SQLException {
		RafInputStream is = new RafInputStream(filePath, offset, length);
		((OscarStatementV2)ps).setBinaryStream(index, is, length);
		// The stream is returned still open, and nothing here closes it.
		return is;
	}
	
}
