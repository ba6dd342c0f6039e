/*
 * Loads named SQL strings from properties resources and caches them per path. load returns the
 * cached map, or reads the file through loadQueries and stores the result; unload drops an entry
 * so the next load reads the file again.
 */
package com.at21.wssp.common.dbutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Instances of this class will load and provide named queries from a
 * properties file.  Comment lines should start with a # or !
 *
 * @see java.util.Properties#load
 */
public class QueryLoader {

	private static final QueryLoader INSTANCE = new QueryLoader();

    /**
     * Returns the singleton of this class.  The loaded queries are
     * cached for the life of the instance.
     */
	public static QueryLoader instance() {
		return INSTANCE;
	}

	/**
	 * Maps query file paths to query maps cache.
	 */
	private Map queryCache = new HashMap();
	
    /**
     * Constructs a new <code>QueryLoader</code>, only for subclass
     * use.
     */
	protected QueryLoader() {
	}
	
    /**
     * Loads and returns queries from the given query file.
     */
	public synchronized Map load(String path) throws IOException {
		// Every caller of a path gets the same map instance, so changes made to it are seen by
		// later callers until unload.
		Map queryMap = (Map) queryCache.get(path);
		if (queryMap == null) {
			queryMap = loadQueries(path);
			queryCache.put(path, queryMap);
		}

		return queryMap;
	}

    /**
     * Loads the given query file, used for subclass specific loading
     * of the queries.
     */
	protected Map loadQueries(String path) throws IOException {
		// Class.getResourceAsStream resolves the path against the runtime class, relative to its
		// package unless the path starts with a slash. A missing resource throws
		// IllegalArgumentException and nothing is cached.
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null)
			throw new IllegalArgumentException(path + " not found.");
		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return new HashMap(props);
	}

    /**
     * Unloads (<i>uncaches</i>) the queries associated with the given file.
     */
	public synchronized void unload(String path) {
		queryCache.remove(path);
	}
}
