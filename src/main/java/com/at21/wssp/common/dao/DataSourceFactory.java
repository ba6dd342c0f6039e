/*
 * Hands out JDBC connections either from a JNDI DataSource or from DriverManager after loading a
 * named driver class. A DataSource is looked up once by name and then cached in a static
 * synchronized Hashtable, so later calls from any caller reuse it. One instance, created when the
 * class loads, is shared through getInstance.
 */
package com.at21.wssp.common.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceFactory {
  private static Map dataSources = new Hashtable();

  private static final String DEFAULT_DRIVER_NAME = "oracle.jdbc.driver.OracleDriver";

  // Single Instance
  private static DataSourceFactory instance = new DataSourceFactory (); 
  
  public static DataSourceFactory getInstance() {
    return instance; 
  }

  private DataSourceFactory() {
  }

  /**
   * A cached entry skips JNDI. Otherwise the name is looked up in a new InitialContext and stored,
   * and the context is then closed. A lookup failure is rethrown as an unchecked RuntimeException
   * that carries the name.
   */
  private DataSource lookupDataSource(String dataSourceName){
	  DataSource ds =  (DataSource) dataSources.get(dataSourceName);
	  if (ds != null) { 
    	return ds;
	  }
	  InitialContext ctx = null;
	  try {
	    ctx =new InitialContext();
	    ds = (DataSource) ctx.lookup(dataSourceName);
	    dataSources.put(dataSourceName,ds); 
	    return ds;
	  } catch (  NamingException  e) {
	   throw new RuntimeException("Could't find DataSource :" +dataSourceName, e);
	  } finally {
    	try {
    		if (ctx != null) {
			    ctx.close();
    		}
    	} catch(Exception ex) {}
	}
  }
  /**
	* Get connection to the DataSource.
	*/
  public Connection getConnection(String dataSourceName) throws SQLException {
      return lookupDataSource(dataSourceName).getConnection();
  }
   
  /**
   * Uses the class's default driver class name.
   */
  public Connection getConnection(String url, String user, String password) throws SQLException {
		return getConnection(DEFAULT_DRIVER_NAME,url, user, password);
  }
   
  /**
   * A missing driver class is only printed. DriverManager.getConnection is still tried, and it
   * throws SQLException if no registered driver accepts the URL.
   */
  public Connection getConnection(String driverName,String url, String user, String password) throws SQLException {
	  try {
			Class.forName(driverName);
	  } catch ( ClassNotFoundException e ) {
			e.printStackTrace(  );
	  }
	  return DriverManager.getConnection( url, user, password );
  }

  public static void main( String[] args ) throws Exception{
  }
}
