/*
 * Oracle database helper that adds sequence lookup and writes BLOB or CLOB columns through driver
 * temporary large objects. The Oracle driver classes are reached only by reflection, so they are
 * needed at run time alone. Both update methods keep the same order: create a session temporary
 * LOB on their own connection, open it read-write, stream the data in, close it, bind it as
 * parameter 1 of the update, commit, then free it. Any exception rolls back and is rethrown, and
 * the connection is handed to DbUtils.closeQuietly in finally.
 */
package com.at21.wssp.common.dao;

import com.at21.wssp.common.dbutils.DbUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

public class OracleHelper extends DBHelper {
	public OracleHelper(String dataSourceName) {
		super(dataSourceName);
	}
	
	public OracleHelper(String url, String user, String password) {
		// Fixes the driver class to oracle.jdbc.driver.OracleDriver, so only the URL and
		// credentials are passed.
		super("oracle.jdbc.driver.OracleDriver", url, user, password);
	}
	
	public OracleHelper(String driverName, String url, String user, String password) {
		super(driverName,url,user,password);
	}

	
	public long getSequence(String seqName) throws Exception {
		// Oracle sequence values come back as BigDecimal and are narrowed with longValue; a null
		// row map yields -1.
		Map map = this.getCommonResult("SELECT "+seqName+".NEXTVAL as next from dual ");
	
		if (map != null) {
			return ((BigDecimal)map.get("next")).longValue();	
		}
		else {
			return -1;
		}
	}
	
	public int updateCommonBlob(String table,String column,Map keys,InputStream in) throws Exception {
		Connection conn = this.getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			
			// Loading both driver classes inside the try makes a missing Oracle driver fail with
			// ClassNotFoundException, which the catch turns into a rollback and rethrow.
			Class oracleBlobClass = Class.forName("oracle.sql.BLOB");
			Class.forName("oracle.jdbc.OracleConnection");

			Class partypes[] = new Class[3]; 
			partypes[0] = Connection.class;
			partypes[1] = Boolean.TYPE; 
			partypes[2] = Integer.TYPE;
			Method createTemporaryMethod = oracleBlobClass.getDeclaredMethod("createTemporary",partypes);

			Field durationSessionField = oracleBlobClass.getField("DURATION_SESSION");

			Object arglist[] = new Object[3]; 
		    arglist[0] = conn; 
		    arglist[1] = Boolean.TRUE;
		    arglist[2] = durationSessionField.get(null);
			// createTemporary is static, hence the null target; it receives the connection, TRUE
			// and the driver's DURATION_SESSION constant, and returns the temporary BLOB.
			Object tempBlob = createTemporaryMethod.invoke(null,arglist);
			
			partypes = new Class[1]; 
			partypes[0] = Integer.TYPE;
			Method openMethod = oracleBlobClass.getDeclaredMethod("open",partypes);

			Field modeReadWriteField = oracleBlobClass.getField("MODE_READWRITE");
			
			arglist = new Object[1]; 
			arglist[0] = modeReadWriteField.get(null);
			
		    openMethod.invoke(tempBlob,arglist);
		    
		    Method getBinaryOutputStreamMethod = oracleBlobClass.getDeclaredMethod("getBinaryOutputStream",null);
		    BufferedOutputStream out = new BufferedOutputStream((OutputStream)getBinaryOutputStreamMethod.invoke(tempBlob,null));

			Method getBufferSizeMethod = oracleBlobClass.getDeclaredMethod("getBufferSize", null);
		   	int bufferSize = ((Integer)getBufferSizeMethod.invoke(tempBlob,null)).intValue();
        
		   	// The copy buffer is sized by the BLOB's own getBufferSize. Afterwards both the
		   	// caller's input stream and the BLOB stream are closed, so the caller cannot reuse in.
		   	byte[] buffer = new byte[bufferSize];
		   	int bytesRead = -1;
		   	while ((bytesRead = in.read(buffer)) != -1) {
		       	out.write(buffer, 0, bytesRead);
		   	}

		   	in.close();
		   	out.close();

		   	Method closeMethod = oracleBlobClass.getDeclaredMethod("close",null);
		   	closeMethod.invoke(tempBlob,null);

			pstmt = conn.prepareStatement(buildUpdateString(table, column, keys));
			pstmt.setBlob(1,(Blob)tempBlob);
			// The temporary BLOB fills parameter 1; key values from keys follow from index 2.
			setParameters(pstmt, keys, 2);
			
			int icount = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
			
			Method freeTemporaryMethod = oracleBlobClass.getDeclaredMethod("freeTemporary",null);
			freeTemporaryMethod.invoke(tempBlob, null);
			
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
	
	public int updateCommonClob(String table,String column,Map keys,String content) throws Exception {
		Connection conn = this.getConnection();
		boolean oldAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			
			Class oracleClobClass = Class.forName("oracle.sql.CLOB");
			Class.forName("oracle.jdbc.OracleConnection");

			Class partypes[] = new Class[3]; 
			partypes[0] = Connection.class;
			partypes[1] = Boolean.TYPE; 
			partypes[2] = Integer.TYPE;
			Method createTemporaryMethod = oracleClobClass.getDeclaredMethod("createTemporary",partypes);

			Field durationSessionField = oracleClobClass.getField("DURATION_SESSION");

			Object arglist[] = new Object[3]; 
		    arglist[0] = conn; 
		    arglist[1] = Boolean.TRUE;
		    arglist[2] = durationSessionField.get(null);
			// This is the same reflective setup as the BLOB path, aimed at oracle.sql.CLOB, and it
			// yields a session-duration temporary CLOB.
			Object tempClob = createTemporaryMethod.invoke(null,arglist);
			
			partypes = new Class[1]; 
			partypes[0] = Integer.TYPE;
			Method openMethod = oracleClobClass.getDeclaredMethod("open",partypes);

			Field modeReadWriteField = oracleClobClass.getField("MODE_READWRITE");
			
			arglist = new Object[1]; 
			arglist[0] = modeReadWriteField.get(null);
			
		    openMethod.invoke(tempClob,arglist);
		    
		    Method getCharacterOutputStreamMethod = oracleClobClass.getDeclaredMethod("getCharacterOutputStream",null);

			Method getBufferSizeMethod = oracleClobClass.getDeclaredMethod("getBufferSize", null);
		   	int bufferSize = ((Integer)getBufferSizeMethod.invoke(tempClob,null)).intValue();
        
		   	BufferedWriter writer = new BufferedWriter((Writer)getCharacterOutputStreamMethod.invoke(tempClob,null));
		   	// The string is copied through a StringReader in chunks of the CLOB buffer size. An
		   	// empty string writes nothing and leaves the CLOB empty; null content makes the
		   	// StringReader constructor throw, which leads to a rollback.
		   	StringReader reader = new StringReader(content);
		   	char[] charBuffer = new char[bufferSize];
		   	int len = 0;
		   	while ((len = reader.read(charBuffer)) != -1) {
		       	writer.write(charBuffer, 0, len);
		   	}
        
		   	reader.close();
		   	writer.flush();
		   	writer.close();

		   	Method closeMethod = oracleClobClass.getDeclaredMethod("close",null);
		   	closeMethod.invoke(tempClob,null);

			pstmt = conn.prepareStatement(buildUpdateString(table, column, keys));
			pstmt.setClob(1,(Clob)tempClob);
			setParameters(pstmt, keys, 2);
			
			int icount = pstmt.executeUpdate();
			conn.commit();
			conn.setAutoCommit(oldAutoCommit);
			
			Method freeTemporaryMethod = oracleClobClass.getDeclaredMethod("freeTemporary",null);
			freeTemporaryMethod.invoke(tempClob, null);
			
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
}
