/*
 * Runs JDBC queries and updates on a connection chosen by the fields: a JNDI data source when
 * dataSourceName is set, otherwise a driver class, URL, user and password. Each public method
 * opens its own connection through getConnection, does one unit of work and closes it in finally,
 * so no connection or transaction spans two calls. The no-argument and List overloads turn their
 * input into an Object[] and delegate to the array form, where QueryRunner with MapHandler or
 * MapListHandler turns rows into maps. The protected builders make SQL text from a key map for
 * subclasses, and getHelper picks a DBHelper subclass by reflection.
 */
package com.at21.wssp.common.dao;

import com.at21.wssp.common.dbutils.DbUtils;
import com.at21.wssp.common.dbutils.QueryRunner;
import com.at21.wssp.common.dbutils.ResultSetHandler;
import com.at21.wssp.common.dbutils.handlers.MapHandler;
import com.at21.wssp.common.dbutils.handlers.MapListHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDAO {
  protected String url = null;
  protected String user = null;
  protected String password = null;
  /**
   * When non-null this takes precedence over driverName, url, user and password in getConnection
   * and getHelper.
   */
  protected String dataSourceName = null;
  protected String driverName = null;

  /**
   * Only the three-argument constructor applies this default; the no-argument and data-source
   * constructors leave driverName null.
   */
  protected final static String defaultDriverName = "oracle.jdbc.driver.OracleDriver";

  public BaseDAO() {
  }
  public BaseDAO(String dataSourceName) {
    this.dataSourceName  = dataSourceName;
  }

  public BaseDAO(String url,String user,String password) {
    driverName = defaultDriverName;
    this.url = url;
    this.user = user ;
    this.password =password;
  }
  

  public BaseDAO(String driverName, String url,String user,String password) {
    this.driverName = driverName;
    this.url = url;
    this.user = user ;
    this.password =password;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setDataSourceName(String dataSourceName) {
    this.dataSourceName = dataSourceName;
  }
  
  public void setDriverName(String driverName) {
		this.driverName = driverName;
  }
  
    /**
     * Copies column 1 of the first row into out in 1024-byte chunks and then flushes; out itself
     * is not closed. With no row nothing is written, and with a null stream only the flush
     * happens. The SQL runs as given, with no parameters.
     */
    public void getCommonBlobAsStream(String sql,OutputStream out) throws Exception {
	    Connection conn = getConnection();
	    Statement stmt = null;
	    ResultSet rs = null;
	
	    try {
	      stmt = conn.createStatement();
	      rs = stmt.executeQuery(sql);
	      if (rs.next()) {
		InputStream in = rs.getBinaryStream(1);
		byte[] b = new byte[1024];
		int i = 0;
		while (in != null && (i = in.read(b)) != -1) {
		  out.write(b, 0, i);
		}
		out.flush();
	      }
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn, stmt, rs);
	    }
	  }
	
	  /**
	   * Reads the first row's column 1 as a Blob one byte at a time and decodes it with the
	   * platform default charset. With no row or a null value the empty string is returned.
	   */
	  public String getCommonBlobAsString(String sql) throws Exception {
		String c="";
	    Connection conn = getConnection();
	    Statement stmt = null;
	    ResultSet rs = null;
	
	    try {
		  
	      stmt = conn.createStatement();
	      rs = stmt.executeQuery(sql);
	      
	      if (rs.next()) {
	      	Blob blob = rs.getBlob(1);
	      	if(blob != null) {
	      		ByteArrayOutputStream bout = new ByteArrayOutputStream();
				BufferedInputStream in = new BufferedInputStream(blob.getBinaryStream());
				int read = 0;
				while ((read = in.read()) != -1) {
					bout.write(read);
				}
				in.close();
	      		c = new String(bout.toByteArray());
	      	}
	      }
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn, stmt, rs);
	    }
	    return c;
	  } 
	
	  /**
	   * Clob positions start at 1, so getSubString(1, length) returns the whole value. No row, a
	   * null value or zero length all give the empty string.
	   */
	  public String getCommonClobAsString(String sql) throws Exception {
	    String c = "";
	    Connection conn = getConnection();
	
	    Statement stmt = null;
	    ResultSet rs = null;
	    try {
	      stmt = conn.createStatement();
	      rs = stmt.executeQuery(sql);
	
	      if (rs.next()) {
	      	Clob clob = rs.getClob(1);
			  if (clob != null && clob.length() != 0) {
				  c = clob.getSubString(1, (int)clob.length());
			  }
	      }
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn, stmt, rs);
	    }
	    return c;
	  }
	
	  public HashMap getCommonResult(String sql) throws Exception {
	  	List params = new ArrayList();
	    return getCommonResult(sql,params);
	  }
	
	  /**
	   * An empty list becomes null rather than an empty array, so the query runs with nothing
	   * bound. For example, [] and null both reach the array form as null, while [5] becomes {5}.
	   */
	  public HashMap getCommonResult(String sql,List params) throws Exception {
	  	Object[] params2 = null;
	  	if(params != null) {
	  		params2 = params.size() == 0 ? null : params.toArray(new Object[] {});
	  	}
	  	return getCommonResult(sql,params2);
	  }
	  
	  /**
	   * The handler's result is cast to HashMap, so it must be a HashMap or null.
	   */
	  public HashMap getCommonResult(String sql,Object[] params) throws Exception {
	    Connection conn = getConnection();
	
	    try {
	      QueryRunner qr = new QueryRunner();
	      ResultSetHandler mh = new MapHandler();
	      return (HashMap)qr.query(conn, sql,params,mh);
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn);
	
	    }
	  }
	
	  public List getCommonList(String sql) throws Exception {
	  	List params = new ArrayList();
	    return getCommonList(sql,params);
	  }
	
	  public List getCommonList(String sql,List params) throws Exception {
	  	Object[] params2 = null;
	  	if(params != null) {
	  		params2 = params.size() == 0 ? null : params.toArray(new Object[] {});
	  	}
		return getCommonList(sql,params2);
	  }
	  
	  /**
	   * Returns the MapListHandler result, one map per row in result order.
	   */
	  public List getCommonList(String sql,Object[] params) throws Exception {
			Connection conn = getConnection();
			try {
			QueryRunner qr = new QueryRunner();
			ResultSetHandler mlh = new MapListHandler();
			return (List)qr.query(conn, sql,params,mlh);
		    }
		    catch (Exception ex) {
		      throw ex;
		    }
		    finally {
		      DbUtils.closeQuietly(conn);
		
		    }
		  }
	  /**
	   * A null or empty list returns before any connection is opened.
	   */
	  public void updateBatch(List sqls) throws Exception {
	    if (sqls == null || sqls.size() == 0)
	      return;
	    updateBatch((String[])sqls.toArray(new String[]{}));
	  }
	
	  /**
	   * Statements run one at a time on one connection rather than as a JDBC batch. Commits follow
	   * that connection's own auto-commit setting. An exception stops the loop after the earlier
	   * statements have already run.
	   */
	  public void updateBatch(String[] sqls) throws Exception {
	    if (sqls == null || sqls.length == 0)
	      return;
	    Connection conn = getConnection();
	
	    try {
	      QueryRunner qr = new QueryRunner();
	      for (int i = 0; i < sqls.length; i++) {
		qr.update(conn, sqls[i]);
	      }
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn);
	    }
	  }
	
	  /**
	   * The SQL must have one placeholder, for the text, which is bound as a character stream of
	   * content.length() chars.
	   */
	  public int updateCommonClob(String sql, String content) throws Exception {
	    Connection conn = getConnection();
	
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    try {
	      StringReader reader = new StringReader(content);
	      pstmt = conn.prepareStatement(sql);
	      pstmt.setCharacterStream(1, reader, content.length());
	      return pstmt.executeUpdate();
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn, pstmt, rs);
	    }
	  }
	
	  /**
	   * Auto-commit is turned off, the update is committed explicitly, and the old setting is
	   * restored before closing. The length given to the driver is in.available(), so the stream
	   * must report its full remaining size, as a ByteArrayInputStream does.
	   */
	  public int updateCommonBlob(String sql, InputStream in) throws Exception {
	    Connection conn = getConnection();
	    boolean oldAutoCommit = conn.getAutoCommit();
	    conn.setAutoCommit(false);
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    try {
	      pstmt = conn.prepareStatement(sql);
	      System.out.println(in.available());
	      pstmt.setBinaryStream(1, in, in.available());
	      int icount = pstmt.executeUpdate();
	      conn.commit();
	      conn.setAutoCommit(oldAutoCommit);
	      return icount;
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn, pstmt, rs);
	    }
	  }
	
	  public int updateCommon(String sql) throws Exception {
	  	List params = new ArrayList();
	    return updateCommon(sql,params);
	  }
	  
	  public int updateCommon(String sql,List params) throws Exception {
	  	Object[] params2 = null;
	  	if(params != null) {
	  		params2 = params.size() == 0 ? null : params.toArray(new Object[] {});
	  	}
		return updateCommon(sql,params2);
	  }
	/**
	 * Returns the count from QueryRunner.update, which is 0 when nothing matched.
	 */
	public int updateCommon(String sql,Object[] params) throws Exception {
		int rows = 0;
		Connection conn = getConnection();
		try {
			QueryRunner qr = new QueryRunner();
			rows = qr.update(conn, sql,params);
		}
		catch (Exception ex) {
		  throw ex;
		}
		finally {
		  DbUtils.closeQuietly(conn);
		}
		return rows;
	  }
	
	  public HashMap[] getCommonResults(String sql) throws Exception {
	  	List params = new ArrayList();
	    return getCommonResults(sql, params);
	  }
	  
	  public HashMap[] getCommonResults(String sql,List params) throws Exception {
	  	Object[] params2 = null;
	  	if(params != null) {
	  		params2 = params.size() == 0 ? null : params.toArray(new Object[] {});
	  	}
		return getCommonResults(sql,params2);
	  }
	
	  /**
	   * Copies the row maps into an array in the same order. A query with no rows gives a
	   * zero-length array, not null. The list from the handler must be an ArrayList for the cast
	   * to hold.
	   */
	  public HashMap[] getCommonResults(String sql,Object[] params) throws Exception {
	    Connection conn = getConnection();
	    try {
		    QueryRunner qr = new QueryRunner();
		    ResultSetHandler mlh = new MapListHandler();
		    ArrayList list = (ArrayList) qr.query(conn, sql,params,mlh);
		    int size = list.size();
		    HashMap maps[];
		    if (size != 0) {
		      maps = new HashMap[size];
		      for (int i = 0; i < size; i++) {
			maps[i] = (HashMap) list.get(i);
		      }
		    }
		    else {
		      maps = new HashMap[0];
		    }
		    return maps;
	    }
	    catch (Exception ex) {
	      throw ex;
	    }
	    finally {
	      DbUtils.closeQuietly(conn);
	
	    }
	  }

	/**
	 * Connects only to read the database product name, and closes that connection before any
	 * helper is built.
	 */
	public DBHelper getHelper() throws Exception {
		boolean useJNDI = (dataSourceName != null);
		boolean useDefault = false;
		Connection conn = getConnection();
		String dbName;
		try {
			dbName = conn.getMetaData().getDatabaseProductName();
		} finally {
			DbUtils.closeQuietly(conn);
		}
		// Two product names that contain spaces are mapped to short forms so that they can form a
		// class name.
		dbName = "Microsoft SQL Server".equals(dbName) ? "SqlServer" : dbName;
		dbName = "Kingbase ES".equals(dbName) ? "Kingbase" : dbName;

		// 当前 BaseDAO 所在包
		String helperClassName = BaseDAO.class.getPackage().getName()
				+ "." + dbName + "Helper";
		Class helperClass = null;
		try {
			// For a product name X, the class looked up is XHelper in this package. When it is not
			// found, a plain DBHelper with the same connection settings is returned.
			helperClass = Class.forName(helperClassName);
		} catch (ClassNotFoundException e) {
			useDefault = true;
		}
		if (useDefault) {//does not exists helperClass
			if (useJNDI) {
				return new DBHelper(dataSourceName);
			} else {
				return new DBHelper(driverName, url, user, password);
			}
		}

		// Both constructors are resolved before one is chosen. A helper class must therefore
		// declare public one-String and four-String constructors, or getConstructor throws
		// NoSuchMethodException.
		Class[] singleArgTypes = new Class[] {String.class};
		Constructor singleArgConstructor = helperClass.getConstructor(singleArgTypes);
		Class[] fourArgTypes = new Class[] {String.class, String.class, String.class, String.class};
		Constructor fourArgConstructor = helperClass.getConstructor(fourArgTypes);

		if (useJNDI) {
			return (DBHelper)singleArgConstructor.newInstance(new String[] {dataSourceName});
		} else {
			return (DBHelper)fourArgConstructor.newInstance(new String[] {driverName, url, user, password});
		}
	}

	/**
	 * Each call gets a new connection from DataSourceFactory, and the caller must close it.
	 */
	protected Connection getConnection() throws SQLException {
		if (dataSourceName != null) {
			return DataSourceFactory.getInstance().getConnection(dataSourceName);
		} else {
			return DataSourceFactory.getInstance().getConnection(driverName, url, user, password);
	    }
	}
	
  /**
   * The WHERE clause comes from buildDirectWhereString, so key values are written into the SQL as
   * literals, not placeholders.
   */
  protected String buildSelectString(String table, String column, Map keys) {
    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append("select ");
    sqlBuffer.append(column);
    sqlBuffer.append(" from ");
    sqlBuffer.append(table);
    sqlBuffer.append(buildDirectWhereString(keys));
    return sqlBuffer.toString();
  }

  protected String buildUpdateString(String table, String column, Map keys) {
    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append("update ");
    sqlBuffer.append(table);
    sqlBuffer.append(" set ");
    sqlBuffer.append(column);
    sqlBuffer.append(" =? ");
    sqlBuffer.append(buildWhereString(keys));
    return sqlBuffer.toString();
  }

  /**
   * Produces " where 1=1 " plus " and col = ? " for each key. The leading 1=1 lets every key start
   * with and, and an empty map matches all rows. Placeholders follow the map's key order, which
   * setParameters repeats when given the same map.
   */
  protected String buildWhereString(Map keys) {
    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append(" where 1=1 ");
    Iterator i = keys.keySet().iterator();
    while (i.hasNext()) {
      sqlBuffer.append(" and ");
      String keyColumn = (String) i.next();
      sqlBuffer.append(" ");
      sqlBuffer.append(keyColumn);
      sqlBuffer.append(" ");
      sqlBuffer.append(" = ? ");
    }
    return sqlBuffer.toString();
  }

  /**
   * Each value goes through String.valueOf, so a null value becomes the literal 'null'. For
   * example, the value it's becomes 'it''s'.
   */
  protected String buildDirectWhereString(Map keys) {
    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append(" where 1=1 ");
    Iterator i = keys.keySet().iterator();
    while (i.hasNext()) {
      sqlBuffer.append(" and ");
      String keyColumn = (String) i.next();
      sqlBuffer.append(" ");
      sqlBuffer.append(keyColumn);
      sqlBuffer.append(" ");
      // quotes in the value are doubled so it stays a single SQL literal
	String strValue = "'"+String.valueOf(keys.get(keyColumn)).replace("'", "''") +"' ";
      sqlBuffer.append(" = "+ strValue);
    }
    return sqlBuffer.toString();
  }

  /**
   * Binds values in key order from startIndex. With two keys and startIndex 2 they fill parameters
   * 2 and 3, after the new value that the update builders place at 1.
   */
  protected void setParameters(PreparedStatement stmt, Map keys, int startIndex) throws SQLException {
    int index = startIndex;
    Iterator i = keys.keySet().iterator();
    while (i.hasNext()) {
      String keyColumn = (String) i.next();
      stmt.setObject(index, keys.get(keyColumn));
      index++;
    }
  }
}
