/*
 * Kingbase database helper that adds sequence lookup, CLOB update and BLOB streaming to the
 * inherited query helpers. The two large-object methods each take their own connection and switch
 * auto-commit off. On success they commit and restore the previous auto-commit setting; on failure
 * they roll back and rethrow. Either way they pass the connection to DbUtils.closeQuietly in
 * finally.
 */
package com.at21.wssp.common.dao;

import com.at21.wssp.common.dbutils.DbUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

public class KingbaseHelper extends DBHelper {
	public KingbaseHelper(String dataSourceName) {
		super(dataSourceName);
	}
	
	public KingbaseHelper(String driverName, String url, String user, String password) {
		super(driverName,url,user,password);
	}
	
	public long getSequence(String seqName) throws Exception {
		// The value under the alias next is cast to Long, so the driver must return the sequence
		// as a Long; a null row map yields -1.
		Map map = this.getCommonResult("SELECT NEXTVAL('"+seqName+"') as next ");
		
		if (map != null) {
			return ((Long)map.get("next")).longValue();	
		}
		else {
			return -1;
		}
	}
	
	public int updateCommonClob(String table,String column,Map keys,String content) throws Exception {
		String sql = buildUpdateString(table, column, keys);
		Connection conn = this.getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = conn.prepareStatement(sql);
			// The content is parameter 1, so setParameters binds the values from keys starting at
			// index 2.
			pstmt.setObject(1,content);
			setParameters(pstmt, keys, 2);
			int icount = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
			return icount;
		}
		catch(Exception ex) {
			conn.rollback();
			throw ex;
		}
		finally {
			DbUtils.closeQuietly(conn, pstmt, rs);
		}
	}
	
	public void getCommonBlobAsStream(String sql,OutputStream out) throws Exception {
		Connection conn = this.getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Only column 1 of the first row is copied, in 1024-byte chunks; when the query
			// returns no row, nothing is written. The caller's stream is flushed but left open, so
			// the caller still owns it.
			if(rs.next()) {
				  Blob blob = rs.getBlob(1);
		          InputStream in = blob == null ? null : blob.getBinaryStream();

		          byte b[] = new byte[1024];
		          int i = 0;

		          while(in != null && (i = in.read(b)) != -1) {
			           out.write(b,0,i);
		          }
		          if (in != null) {
			          in.close();
		          }
		
		          out.flush();
			}
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
		}
		catch(Exception ex) {
			conn.rollback();
			throw ex;
		}
		finally {
			DbUtils.closeQuietly(conn, stmt, rs);
		}
	}

	public static void main(String[] args) {
	}
}
