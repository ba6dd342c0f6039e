/*
 * Serves trimmed values from a properties resource on the classpath through one lazily created
 * shared instance. The first getProperty call builds the instance with double-checked locking on
 * instanceLock, and the first getProp call loads the resource under propertiesLock. Both fields
 * are volatile so that other threads see a fully built object. Later calls only read the loaded
 * table.
 */
package com.at21.wssp.common.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * 系统配置文件操作
 */

public class PropertyManager {
	private static volatile PropertyManager instance = null;
	private static Object instanceLock = new Object();
	private static  String defaultResourceURI = "/common.properties";
	  
	private volatile Properties properties = null;
	private Object propertiesLock = new Object();
	private String resourceURI; 
	public static String getProperty( String name ) {
	    if( instance == null ){
	      synchronized (instanceLock) {
	        if (instance == null) {
	          instance = new PropertyManager(defaultResourceURI);
	        }
	      }
	    }
	    return instance.getProp(name);
	}
  	private PropertyManager(String resourceURI) {
	    this.resourceURI = resourceURI;
	}
	protected String getProp( String name ) {
	    if ( properties == null ) {
	      synchronized (propertiesLock) {
	        if ( properties == null ) {
	          loadProps();
	        }
	      }
	    }
	    // Lookups read the table without locking, which holds because it is only assigned once,
	    // after loading.
	    String value = properties.getProperty( name );
	    if (value == null) {
	    	return null;
	    }
	    // Leading and trailing whitespace is stripped, and a missing key gives null.
	    return value.trim();
	}
	private void loadProps() {
	    // Load resources
	    Properties props = new Properties();
	    InputStream in = null;
	    try {
	      in = getClass().getResourceAsStream(resourceURI);
	        props.load( in );
	      }
	      catch( Exception e ) {
	        System.err.println( "Error reading properties in PropertyManager.loadProps() " + e );
	        e.printStackTrace();
	      }
	      // the input stream must be closed
	      finally{
	        try {
	          in.close();
	        }
	        catch(Exception e) {
	          
	        }
	      }
	    // The table is published only after reading ends. If reading fails, whatever was read,
	    // possibly nothing, is published, and loading is not retried.
	    properties = props;
	}
}
