/*
 * Extends BaseDAO with large-object reads and writes addressed by table, column and a key map, and
 * is what BaseDAO.getHelper returns when no database-specific subclass is found. The keyed methods
 * build placeholder SQL through buildWhereString or buildUpdateString and bind the key values with
 * setParameters in the same key order. Each read or write runs on its own connection with
 * auto-commit off. It commits on success, rolls back on any exception and closes everything in
 * finally.
 */
package com.at21.wssp.common.dao;

import com.at21.wssp.common.dbutils.DbUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

public class DBHelper extends BaseDAO {

	protected static final int FOR_UPDATE = 0;
	protected static final int FOR_READ = 1;
	protected static final int BLOB_FIELD = 0;
	protected static final int CLOB_FIELD = 1;

	public DBHelper() {
		super();
	}
	public DBHelper(String dataSourceName) {
		super(dataSourceName);
	}
	public DBHelper(String url, String user, String password) {
		super(defaultDriverName, url, user, password);
  }
  public DBHelper(String driverName, String url, String user, String password) {
		super(driverName, url, user, password);
  }
  
  public long getSequence(String seqName) throws Exception {
  	// Default operation, should implement different operation on different db.
  	return -1;
  }

  public void getCommonBlobAsStream(String table, String column, Map keys,OutputStream out) throws Exception {
    String sql = buildSelectParamString(table, column, keys);
    readBlob(sql, keys, out);
  }

  /**
   * Overrides the BaseDAO version so that plain SQL also goes through readBlob's
   * commit-or-rollback path, with nothing bound.
   */
  public void getCommonBlobAsStream(String sql, OutputStream out) throws Exception {
    readBlob(sql, null, out);
  }

  /**
   * Unlike buildSelectString, key values are left as ? placeholders for readBlob and readClob to
   * bind from index 1.
   */
  private String buildSelectParamString(String table, String column, Map keys) {
    return "select " + column + " from " + table + buildWhereString(keys);
  }

  private void readBlob(String sql, Map keys, OutputStream out) throws Exception {
    Connection conn = getConnection();
    // The earlier auto-commit setting is restored only after a successful commit. On failure the
    // connection is rolled back and closed without restoring it.
    boolean oldAutoCommit = conn.getAutoCommit();
    conn.setAutoCommit(false);
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sql);
      if (keys != null) {
        setParameters(stmt, keys, 1);
      }
      rs = stmt.executeQuery();
      if (rs.next()) {
 		InputStream in = rs.getBinaryStream(1);
		byte[] b = new byte[1024];
		int i = 0;
		while (in != null && (i = in.read(b)) != -1) {
		  out.write(b, 0, i);
		}
		out.flush();
      }
      conn.commit();
      conn.setAutoCommit(oldAutoCommit);
    }
    catch (Exception ex) {
      conn.rollback();
      throw ex;
    }
    finally {
      DbUtils.closeQuietly(conn, stmt, rs);
    }
  }

  public String getCommonBlobAsString(String table, String column, Map keys) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    getCommonBlobAsStream(table, column, keys, out);
    // ByteArrayOutputStream.toString decodes with the platform default charset.
    return out.toString();
  }

  public String getCommonBlobAsString(String sql) throws Exception {
	ByteArrayOutputStream out=new ByteArrayOutputStream();
	getCommonBlobAsStream(sql, out);
	return out.toString();

	}

	public String getCommonClobAsString(String table, String column, Map keys)
			throws Exception {
		String sql = buildSelectParamString(table, column, keys);
		return readClob(sql, keys);
	}

	public String getCommonClobAsString(String sql) throws Exception {
		return readClob(sql, null);
	}

	private String readClob(String sql, Map keys) throws Exception {
		String content = "";
		Connection conn = getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (keys != null) {
				setParameters(stmt, keys, 1);
			}
			rs = stmt.executeQuery();

			if (rs.next()) {
				// Reads the value as characters in 1024-char chunks. A null reader or no row
				// leaves the empty string.
				Reader reader = rs.getCharacterStream(1);
				if (reader != null) {
					StringWriter writer = new StringWriter();
					char[] buf = new char[1024];
					int len = 0;
					while ((len = reader.read(buf)) != -1) {
						writer.write(buf, 0, len);
					}
					writer.flush();
					content = writer.toString();
				}
			}
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
		} catch (Exception ex) {
			conn.rollback();
			throw ex;
		} finally {
			DbUtils.closeQuietly(conn, stmt, rs);
		}
		return content;
	}

	public int updateCommonBlob(String table, String column, Map keys,
			InputStream in) throws Exception {
		String sql = buildUpdateString(table, column, keys);
		Connection conn = getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			// buildUpdateString's "set column =?" takes placeholder 1 for the new value, so the
			// key values are bound from index 2.
			pstmt.setBinaryStream(1, in, in.available());
			setParameters(pstmt, keys, 2);
			int icount = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
			return icount;
		} catch (Exception ex) {
			conn.rollback();
			throw ex;
		} finally {
			DbUtils.closeQuietly(conn, pstmt, rs);
		}
  }

  public int updateCommonBlob(String table, String column, Map keys, String content) throws Exception {
    // getBytes uses the platform default charset, the same one the string readers decode with.
    ByteArrayInputStream bis = new ByteArrayInputStream(content.getBytes());
    return updateCommonBlob(table, column, keys, bis);
  }

  public int updateCommonClob(String table, String column, Map keys, String content) throws Exception {
    String sql = buildUpdateString(table, column, keys);
    Connection conn = getConnection();
    boolean oldAutoCommit = conn.getAutoCommit();
    conn.setAutoCommit(false);

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      StringReader reader = new StringReader(content);
      pstmt = conn.prepareStatement(sql);
      System.out.println(sql);
      // The length passed is the text length in chars, and the keys then follow from index 2.
      pstmt.setCharacterStream(1, reader, content.length());
      setParameters(pstmt, keys, 2);
      int icount = pstmt.executeUpdate();
      conn.commit();
      conn.setAutoCommit(oldAutoCommit);
      return icount;
 
    }
    catch (Exception ex) {
      conn.rollback();
      throw ex;
    }
    finally {
      DbUtils.closeQuietly(conn, pstmt, rs);
    }
  }

	
}
