/*
 * Stand-in for the Oracle JDBC driver's oracle.sql.BLOB, on the test classpath only: a temporary
 * BLOB held in memory, with the members OracleHelper reaches by reflection and those of
 * java.sql.Blob.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

public class BLOB implements Blob {
	public static final int DURATION_SESSION = 10;
	public static final int MODE_READWRITE = 1;

	private byte[] data = new byte[0];

	/**
	 * Ignores all three arguments and just returns an empty in-memory BLOB, whereas the driver
	 * creates a temporary LOB in the database through the given connection.
	 */
	public static BLOB createTemporary(Connection conn, boolean cache, int duration) {
		return new BLOB();
	}

	public void open(int mode) {
	}

	public void close() {
	}

	public void freeTemporary() {
		free();
	}

	/**
	 * Fixed in this stub, while the driver derives the size from the LOB's chunk size.
	 */
	public int getBufferSize() {
		return 1024;
	}

	public OutputStream getBinaryOutputStream() {
		return setBinaryStream(1);
	}

	public long length() {
		return data.length;
	}

	public byte[] getBytes(long pos, int length) {
		int from = (int) pos - 1;
		return Arrays.copyOfRange(data, from, Math.min(from + length, data.length));
	}

	public InputStream getBinaryStream() {
		return new ByteArrayInputStream(data);
	}

	public InputStream getBinaryStream(long pos, long length) {
		return new ByteArrayInputStream(data, (int) pos - 1, (int) length);
	}

	public long position(byte[] pattern, long start) {
		for (int i = (int) start - 1; i + pattern.length <= data.length; i++) {
			if (Arrays.equals(pattern, Arrays.copyOfRange(data, i, i + pattern.length))) {
				return i + 1;
			}
		}
		return -1;
	}

	public long position(Blob pattern, long start) throws SQLException {
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) {
		int from = (int) pos - 1;
		if (from + len > data.length) {
			data = Arrays.copyOf(data, from + len);
		}
		System.arraycopy(bytes, offset, data, from, len);
		return len;
	}

	public OutputStream setBinaryStream(final long pos) {
		// what is written lands in the BLOB at each flush and at close
		return new ByteArrayOutputStream() {
			public void flush() {
				setBytes(pos, toByteArray());
			}

			public void close() {
				flush();
			}
		};
	}

	public void truncate(long len) {
		data = Arrays.copyOf(data, (int) len);
	}

	public void free() {
		data = new byte[0];
	}
}
