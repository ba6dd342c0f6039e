/*
 * Stand-in for the Oracle JDBC driver's oracle.sql.CLOB, on the test classpath only: a temporary
 * CLOB held in memory, with the members OracleHelper reaches by reflection and those of
 * java.sql.Clob.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB implements Clob {
	public static final int DURATION_SESSION = 10;
	public static final int MODE_READWRITE = 1;

	private StringBuffer data = new StringBuffer();

	/**
	 * Ignores all three arguments and just returns an empty in-memory CLOB, whereas the driver
	 * creates a temporary LOB in the database through the given connection.
	 */
	public static CLOB createTemporary(Connection conn, boolean cache, int duration) {
		return new CLOB();
	}

	/**
	 * Does nothing in this stub, while the driver opens the LOB in the given mode.
	 */
	public void open(int mode) {
	}

	public void close() {
	}

	public void freeTemporary() {
		free();
	}

	public int getBufferSize() {
		return 1024;
	}

	public Writer getCharacterOutputStream() {
		return setCharacterStream(1);
	}

	public long length() {
		return data.length();
	}

	public String getSubString(long pos, int length) {
		int from = (int) pos - 1;
		return data.substring(from, Math.min(from + length, data.length()));
	}

	public Reader getCharacterStream() {
		return new StringReader(data.toString());
	}

	public Reader getCharacterStream(long pos, long length) {
		return new StringReader(getSubString(pos, (int) length));
	}

	public InputStream getAsciiStream() {
		return new ByteArrayInputStream(data.toString().getBytes());
	}

	public long position(String searchstr, long start) {
		int found = data.indexOf(searchstr, (int) start - 1);
		return found < 0 ? -1 : found + 1;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	public int setString(long pos, String str) {
		int from = (int) pos - 1;
		data.replace(from, Math.min(from + str.length(), data.length()), str);
		return str.length();
	}

	public int setString(long pos, String str, int offset, int len) {
		return setString(pos, str.substring(offset, offset + len));
	}

	public OutputStream setAsciiStream(final long pos) {
		return new ByteArrayOutputStream() {
			public void flush() {
				setString(pos, toString());
			}

			public void close() {
				flush();
			}
		};
	}

	public Writer setCharacterStream(final long pos) {
		// what is written lands in the CLOB at each flush and at close
		return new StringWriter() {
			public void flush() {
				setString(pos, toString());
			}

			public void close() {
				flush();
			}
		};
	}

	public void truncate(long len) {
		data.setLength((int) len);
	}

	public void free() {
		data = new StringBuffer();
	}
}
